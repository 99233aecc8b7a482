/*
 * Adapts BaseUrlBuilder to the UrlBuilder interface for URLs that do not vary by platform.
 */
package com.velreren.tvapi;

import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.url.BaseUrlBuilder;
import com.velreren.video.api.UrlBuilder;

import java.util.List;

/**
 * Base of the URL builders that build from values alone: a {@link BaseUrlBuilder} (its template filling and host)
 * whose URL is the same for every platform.
 */
public abstract class BaseApiUrl extends BaseUrlBuilder implements UrlBuilder {

	@Override
	public String getUrl(PlatformType platformType, String... values) {
		// The platformType argument is never read; only the values reach build.
		return build(values);
	}

	@Override
	public List<String> getHeaders() {
		// Headers come straight from the inherited header().
		return header();
	}
}
