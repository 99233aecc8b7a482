/*
 * Provides the shared buildUrl, which fills an action's %s markers left to right with URL-encoded
 * values and passes the result to ApiFormatter. ActionRequest wraps one action so that a request's
 * values go straight through buildUrl.
 */
package com.velreren.tvapi.vrs;

import com.velreren.tvapi.format.ApiFormatter;
import com.velreren.video.api.ParamProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * URL building of the VRS request registries: fills an action template's %s slots, in order,
 * with the encoded values (a slot without a value stays empty) and applies the API host.
 */
public class VrsRequestBase {
	protected static final ApiFormatter formatter = new ApiFormatter();

	protected static String buildUrl(String action, String... values) {
		StringBuilder url = new StringBuilder();
		int from = 0;
		int slot = 0;
		for (int at = action.indexOf("%s"); at >= 0; at = action.indexOf("%s", from)) {
			url.append(action, from, at);
			// A null values array is accepted and leaves every marker empty; a null single value
			// leaves only its own marker empty.
			if (values != null && slot < values.length && values[slot] != null) {
				url.append(encode(values[slot]));
			}
			slot++;
			from = at + 2;
		}
		url.append(action.substring(from));
		return ApiFormatter.formatUrl(url.toString());
	}

	private static String encode(String value) {
		try {
			// Each value is encoded on its own, so a slash or ampersand inside it cannot split the
			// path or query.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** An action whose values go into its template as given. */
	public static class ActionRequest implements ParamProvider {
		private final String action;

		public ActionRequest(String action) {
			this.action = action;
		}

		@Override
		public String join(String... values) {
			return buildUrl(action, values);
		}

		@Override
		public List<String> getItems() {
			return null;
		}
	}
}
