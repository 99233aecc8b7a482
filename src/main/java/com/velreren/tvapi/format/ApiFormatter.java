/*
 * Rewrites a request URL so it goes through the host TvApi reports; formatUrl and encode just call
 * format.
 */
package com.velreren.tvapi.format;

import com.velreren.tvapi.tv2.TvApi;

/**
 * Applies the API host recorded through ApiUrls.recordRequest to a request URL: the URL then goes
 * to that host, with the service host it names kept as the first path segment
 * (http://data2.itv.tvstream.example/itv/x becomes http://HOST/data2.itv.tvstream.example/itv/x).
 * With no host recorded a URL is left as it is.
 */
public final class ApiFormatter {

	public static String formatUrl(String url) {
		return format(url);
	}

	public static String format(String url) {
		String host = TvApi.getInstance().getHost();
		if (url == null || host == null || host.isEmpty()) {
			return url;
		}
		int start = url.indexOf("://");
		// A URL with no scheme, or one already under the host, comes back unchanged, so applying
		// format twice adds the host only once.
		if (start < 0 || url.startsWith("http://" + host + "/")) {
			return url;
		}
		return "http://" + host + "/" + url.substring(start + 3);
	}

	public static String encode(String url) {
		return format(url);
	}
}
