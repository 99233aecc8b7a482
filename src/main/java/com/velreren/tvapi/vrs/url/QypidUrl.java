/*
 * Fills the template with the given arguments and appends a fixed qypid parameter, joined with &
 * when the URL already has a query and with ? otherwise.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.BaseApiUrl;

import java.util.List;

public final class QypidUrl extends BaseApiUrl {
    private String url = null;

    public QypidUrl(String url) {
        this.url = url;
    }

    @Override
    public final String build(String... strArr) {
        String formatUrl = formatUrl(this.url, strArr);
        if (formatUrl != null) {
            if (formatUrl.contains("?")) {
                return formatUrl + "&qypid=-1_5201";
            }
            return formatUrl + "?qypid=-1_5201";
        }
        return formatUrl + "?qypid=-1_5201";
    }

    @Override
    public final List<String> header() {
        return null;
    }
}
