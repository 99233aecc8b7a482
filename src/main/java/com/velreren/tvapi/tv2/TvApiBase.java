/*
 * Builds tv2 request URLs by putting a fixed head of values (key and id, auth id, api key and
 * flag, or nothing) before the call parameters and filling the template's markers left to right,
 * then passing the URL to ApiFormatter. Only the parameters are URL-encoded; head values go in as
 * given. It also keeps the device key and id that setDevice stores, for the getters to read.
 */
package com.velreren.tvapi.tv2;

import com.velreren.tvapi.format.ApiFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL building of the tv2 requests: fills a template's %s slots, in order, with the key or id the
 * provider gives and then the encoded call parameters, and applies the API host.
 */
public class TvApiBase {
	/**
	 * Volatile so a value set on one thread is seen by readers on others; setDevice turns null
	 * into an empty string, so the getters never return null.
	 */
	private static volatile String deviceKey = "";
	private static volatile String deviceId = "";

	/** True when there are parameters and none of them is null. */
	static boolean isValidParams(String[] params) {
		// An empty array counts as invalid, just like a null one.
		if (params == null || params.length == 0) {
			return false;
		}
		for (String param : params) {
			if (param == null) {
				return false;
			}
		}
		return true;
	}

	static String buildUrl(String template, String key, String id, String... params) {
		return fill(template, join(new String[] { key, id }, params));
	}

	static String buildUrlWithId(String template, String authId, String... params) {
		return fill(template, join(new String[] { authId }, params));
	}

	static String buildPushUrl(String template, String apiKey, String flag, String... params) {
		return fill(template, join(new String[] { apiKey, flag }, params));
	}

	static String buildRawUrl(String template, String... params) {
		return fill(template, join(new String[0], params));
	}

	static String buildRegisterUrl(String template, String... params) {
		return fill(template, join(new String[0], params));
	}

	/** The device key of the device-check URL, as registered by TvApi.registerDevice. */
	public static String getDeviceKey() {
		return deviceKey;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	static void setDevice(String key, String id) {
		deviceKey = key == null ? "" : key;
		deviceId = id == null ? "" : id;
	}

	/**
	 * Head values are copied unencoded; each parameter goes through encode, where a null parameter
	 * becomes an empty string, and a null params array adds nothing.
	 */
	private static String[] join(String[] head, String[] params) {
		int count = params == null ? 0 : params.length;
		String[] all = new String[head.length + count];
		System.arraycopy(head, 0, all, 0, head.length);
		for (int i = 0; i < count; i++) {
			all[head.length + i] = encode(params[i]);
		}
		return all;
	}

	/** Slots without a value are left empty. */
	private static String fill(String template, String[] values) {
		StringBuilder url = new StringBuilder();
		int from = 0;
		int slot = 0;
		// For a/%s/%s with values {k, i} this gives a/k/i; with {k} alone it gives a/k/, and
		// values past the last marker are dropped.
		for (int at = template.indexOf("%s"); at >= 0; at = template.indexOf("%s", from)) {
			url.append(template, from, at);
			if (slot < values.length && values[slot] != null) {
				url.append(values[slot]);
			}
			slot++;
			// from marks the end of the last marker, so the text between markers is copied exactly
			// once and the tail after the last one is added below.
			from = at + 2;
		}
		url.append(template.substring(from));
		return ApiFormatter.formatUrl(url.toString());
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 were reported unsupported, the value goes in unencoded.
			return value;
		}
	}
}
