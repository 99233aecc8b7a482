/*
 * Carries three caller strings for the upload header and renders them as one JSON object text with
 * a fixed key order.
 */
package com.velreren.report.upload.config;

import com.alibaba.fastjson.JSONObject;

/**
 * Caller data sent in the upload header; toString gives it as a JSON object.
 */
public class UploadExtraInfo {
    private String cdnInfo;
    private String clog;
    private String extraInfo;

    public String getCDNInfo() {
        return cdnInfo;
    }

    public void setCDNInfo(String cdnInfo) {
        this.cdnInfo = cdnInfo;
    }

    public void setClog(String clog) {
        this.clog = clog;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // The true argument makes fastjson keep insertion order, so keys come out as cdnInfo,
        // clog, extraInfo. Fields still null are left out by fastjson's default output, e.g. with
        // only cdnInfo set to "x" the text is {"cdnInfo":"x"}.
        JSONObject info = new JSONObject(true);
        info.put("cdnInfo", cdnInfo);
        info.put("clog", clog);
        info.put("extraInfo", extraInfo);
        return info.toJSONString();
    }
}
