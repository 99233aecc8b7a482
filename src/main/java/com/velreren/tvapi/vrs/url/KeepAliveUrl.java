/*
 * Builds keep-alive and VIP-check URLs, choosing the form by a fragment of the stored template and
 * by the argument count, and appends a signature computed from the same values; any other
 * combination gives null.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.fetch.SignUtils;

import java.util.List;

public final class KeepAliveUrl extends BaseUrlBuilder {
    private String url = null;

    public KeepAliveUrl(String url) {
        this.url = url;
    }

    @Override
    public final String getUrl(PlatformType platformType, String... strArr) {
        if (url.contains("keepalive.action") && strArr != null && strArr.length == 3) {
            // Slot order is the first argument, the agent type, the second and third arguments,
            // then the signature over all four.
            return formatUrl(url, strArr[0], platformType.getAgentType(), strArr[1], strArr[2], SignUtils.signKeepalive(strArr[0], strArr[1], strArr[2], platformType.getAgentType()));
        }
        if (url.contains("secure_check_vip.action") && strArr != null && strArr.length == 1) {
            return formatUrl(url, strArr[0], platformType.getAgentType(), SignUtils.signVipCheck(strArr[0], platformType.getAgentType()), TVApi.getProperty().getUid());
        }
        return null;
    }

    @Override
    public final List<String> getHeaders() {
        return null;
    }
}
