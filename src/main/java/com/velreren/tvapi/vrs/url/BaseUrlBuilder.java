/*
 * Shared helpers for URL builders: one static tool resolves licence templates, and arguments are
 * UTF-8 URL-encoded before String.format places them into the resolved template.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.log.DebugLog;
import com.velreren.tvapi.tools.TVApiTool;
import com.velreren.tvapi.vrs.UrlProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseUrlBuilder implements UrlProvider {
    protected final static TVApiTool tvApiTool = new TVApiTool();

    /**
     * Null or empty input and an encoding failure all yield an empty string, so a missing value
     * becomes an empty field rather than the text null.
     */
    protected static String urlEncode(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.error("URL Encode", e);
            return "";
        }
    }

    // Encodes the arguments in place and fills them into the licence-resolved template.
    protected static String formatUrl(String str, String... strArr) {
        // With no arguments the template is returned licence-resolved but unformatted.
        if (strArr == null || strArr.length <= 0) {
            return tvApiTool.parseLicenceUrl(str);
        }
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = urlEncode(strArr[i]);
        }
        return String.format(tvApiTool.parseLicenceUrl(str), (Object[]) strArr);
    }
}
