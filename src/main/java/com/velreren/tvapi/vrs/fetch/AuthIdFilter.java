/*
 * Rewrites API request urls before they are sent: the placeholders "m=AUTHID" and
 * "deviceId=AUTHID" are replaced by the stored device auth id, and "nolimit=0" becomes "nolimit=1"
 * while ApiFilter is enabled. One shared instance holds the id. When the id is empty at rewrite
 * time, transform runs a synchronous device check whose result can fill it in before the
 * replacement, and setAuthId lets callers set it directly. While no id is known, getAuthId returns
 * the placeholder text itself.
 */
package com.velreren.tvapi.vrs.fetch;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.log.ApiLogger;
import com.velreren.tvapi.tv2.ApiFilter;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.api.Transformer;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the device auth id and rewrites API urls that carry the AUTHID placeholder.
 */
public final class AuthIdFilter implements Transformer {

    private static final AuthIdFilter instance = new AuthIdFilter();

    public static AuthIdFilter getInstance() {
        return instance;
    }

    /**
     * Empty means no id is known yet; transform and getAuthId both test this through
     * AdInfo.anyEmpty.
     */
    String authId = "";

    private List<String> extraParams = new LinkedList<String>();

    @Override
    public final String transform(String url) {
        ApiLogger.log("VrsFilter", "filter-devCheck");

        if (url.contains("m=AUTHID") || url.contains("deviceId=AUTHID")) {
            {
                // With no auth id yet, a device check runs first, so the replacement below uses the
                // id it brings.
                if (AdInfo.anyEmpty(new String[]{authId})) {
                    final AuthIdFilter filter = this;
                    ApiLogger.log("VrsFilter", "filter-devCheck");
                    TvApi.deviceCheck.fetchSync(new Callback() {

                        @Override
                        public void onSuccess(Object obj) {
                            ApiResultDeviceCheck obj2 = (ApiResultDeviceCheck) obj;
                            if (obj2 != null && obj2.data != null) {
                                filter.setAuthId(obj2.data.authId);
                            }
                        }

                        @Override
                        public void onException(ApiException ex) {
                            // On failure the id stays empty, so the placeholders below are
                            // replaced with nothing, e.g. "m=AUTHID" becomes "m=".
                            filter.authId = "";
                        }

                    });

                }
                if (url.contains("m=AUTHID")) {
                    url = url.replace("m=AUTHID", "m=" + authId);
                }
                if (url.contains("deviceId=AUTHID")) {
                    url = url.replace("deviceId=AUTHID", "deviceId=" + authId);
                }
            }
        }
        
        // Runs for every url, whatever the auth id state: "a?x=1&nolimit=0" becomes
        // "a?x=1&nolimit=1" only when ApiFilter.instance().isEnabled() is true.
        if (url.contains("nolimit=0") && ApiFilter.instance().isEnabled()) {
            url = url.replace("nolimit=0", "nolimit=1");
        }

        return url;
    }

    @Override
    public final List<String> transformAll(List<String> values) {
        // Headers pass through unchanged.
        return values;
    }

    public final void setExtraParams(List<String> params) {
        this.extraParams.clear();
        this.extraParams.addAll(params);
    }
    
    public final void setAuthId(String authId) {
        this.authId = authId;
    }
    
    public final String getAuthId() {
        // While the id is empty the literal placeholder is returned, so a url built with it can
        // still match transform's placeholder checks.
        if (AdInfo.anyEmpty(new String[]{authId})) {
            return "AUTHID";
        }
        return this.authId;
    }

    public static final int getZeroValue() {
        return 0;
    }

}
