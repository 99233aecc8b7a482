/*
 * Builds a request URL by filling a template with the caller's arguments, followed by the app
 * version and then the auth id from the auth filter. With no arguments, only the property auth id
 * is filled in. It supplies no extra headers.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.BaseApiUrl;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.vrs.core.VrsAuthFilter;

import java.util.List;

public final class AuthenticatedUrl extends BaseApiUrl {
    private String baseUrl = null;
    private boolean appendVersion = false;
    private boolean appendToken = false;

    /**
     * Both flags start true, so every build with arguments adds two trailing slots.
     */
    public AuthenticatedUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.appendVersion = true;
        this.appendToken = true;
    }

    @Override
    public final String build(String... strArr) {
        if (strArr != null && strArr.length > 0) {
            // Example: two arguments give a length of four, with the version in slot two and the
            // auth id in slot three.
            int length = strArr.length;
            if (this.appendToken) {
                length++;
            }
            if (this.appendVersion) {
                length++;
            }
            String[] strArr2 = new String[length];
            for (int i = 0; i < strArr.length; i++) {
                strArr2[i] = strArr[i];
            }
            // One extra slot takes the auth id; two take the version and then the auth id.
            if (length - strArr.length == 1) {
                strArr2[strArr.length] = VrsAuthFilter.getInstance().getAuthId();
            } else if (length - strArr.length == 2) {
                strArr2[strArr.length] = TVApi.getProperty().getApkVersion();
                strArr2[strArr.length + 1] = VrsAuthFilter.getInstance().getAuthId();
            }
            return formatUrl(this.baseUrl, strArr2);
        }
        return formatUrl(this.baseUrl, TVApi.getProperty().getAuthId());
    }

    @Override
    public final List<String> header() {
        return null;
    }
}
