/*
 * A UrlBuilder that also exposes its request URL through getUrl.
 */
package com.velreren.tvapi.vrs.core;

import com.velreren.video.api.UrlBuilder;

public interface VrsRequest extends UrlBuilder {
    String getUrl();
}
