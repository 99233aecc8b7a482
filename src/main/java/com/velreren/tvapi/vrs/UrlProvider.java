/*
 * Pairs a URL built for a PlatformType and any number of values with the header strings to send
 * alongside it.
 */
package com.velreren.tvapi.vrs;

import com.velreren.tvapi.type.PlatformType;

import java.util.List;

/**
 * A VRS URL builder: the URL for a platform and values, and the headers to send with it.
 */
public interface UrlProvider {
	String getUrl(PlatformType platformType, String... values);

	List<String> getHeaders();
}
