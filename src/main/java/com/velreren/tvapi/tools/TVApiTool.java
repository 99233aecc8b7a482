/*
 * Exposes ApiFormatter.format as an instance method, so code holding a TVApiTool can apply the API
 * host to a URL.
 */
package com.velreren.tvapi.tools;

import com.velreren.tvapi.format.ApiFormatter;

/**
 * The URL builders' access to the API host formatter.
 */
public final class TVApiTool {

	/** The URL with the recorded API host applied. */
	public String parseLicenceUrl(String url) {
		return ApiFormatter.format(url);
	}
}
