/*
 * Gathers unrelated static helpers with a small value type. The request makers delegate to
 * LoggingRequest, EndpointResultRequest and ActionRequest. The rest covers signing through
 * SignUtils.md5, array and list emptiness, Base64 header values, a device-id hash, URL formatting
 * with encoded arguments, a blocking HTTP GET and a recursive JSON-to-map conversion. None of the
 * helpers share state apart from the UNKNOWN constant, and an instance only keeps the id, duration
 * and URL it was built with.
 */
package com.velreren.ads;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.velreren.common.ApiUtils;
import com.velreren.tvapi.vrs.VrsRequestBase;
import com.velreren.tvapi.vrs.fetch.EndpointResultRequest;
import com.velreren.tvapi.vrs.fetch.LoggingRequest;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers the VRS request registries use: request makers, the request sign and string
 * checks; and those of the player: debug text, list checks, the API header encoding, the device id
 * and the ad request. An instance is one ad creative of a slot (AdReporter.getAdItems): its packed
 * index, its duration and its creative URL.
 */
public class AdInfo {

	/** A request that logs its replies; the transformer is the login filter, or null. */
	public static <T extends ApiResult> ResultCallback<T> createApi(ParamProvider provider,
			Transformer transformer, Class<T> resultClass, String name, boolean post) {
		return new LoggingRequest<T>(provider, transformer, resultClass, name, post);
	}

	/** A request whose reply is parsed by the URL it was sent to. */
	public static <T extends ApiResult> ResultCallback<T> createSimpleApi(ParamProvider provider,
			Transformer transformer, Class<T> resultClass, String name) {
		return new EndpointResultRequest<T>(provider, transformer, resultClass, name);
	}

	/** The parameter provider of a list action (its values: who, page, page size). */
	public static ParamProvider wrapList(String action) {
		return new VrsRequestBase.ActionRequest(action);
	}

	/** The sign of a value, with the TV agent type "28". */
	public static String sign(String value) {
		// Example: sign("abc") is the md5 of "abc28".
		return SignUtils.md5(value + "28");
	}

	/** True for the VIP-check code that passes as success without being logged. */
	public static boolean check(String code) {
		// An exact, case-sensitive match; a null code gives false.
		return "Q00305".equals(code);
	}

	/** True when the array is null or empty or holds a null or empty string. */
	public static boolean isEmpty(String[] values) {
		return ApiUtils.isEmpty(values);
	}

	/**
	 * Gives the same answer as isEmpty(String[]), so one empty entry is enough to return true.
	 */
	public static boolean anyEmpty(String[] values) {
		return isEmpty(values);
	}

	/** What the ad request gives back when it fails. */
	private static final String UNKNOWN = "UNKNOWN";

	/**
	 * Set only by the constructor; no setter changes these fields.
	 */
	private int id;
	private int duration;
	private String url;

	public AdInfo(int id, int duration, String url) {
		this.id = id;
		this.duration = duration;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public int getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

	/** A video, album or m3u8 info as JSON, for logs. */
	public static String describe(Object value) {
		// A null value yields the text "null" without calling fastjson.
		return value == null ? "null" : JSON.toJSONString(value);
	}

	public static String toDebugString(Object album) {
		return describe(album);
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** A header value of the API requests (sak, cc) as Base64 of its UTF-8 bytes; null gives "". */
	public static String encode(String value) {
		// Example: "ab" gives "YWI=".
		return value == null ? "" : Base64.getEncoder().encodeToString(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** The device id when no context is at hand: a hash of the build's maker, model and fingerprint. */
	public static String getDeviceId() {
		// The same value comes back on every call for one device build, since it depends only on
		// Build constants.
		return SignUtils.md5(Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT);
	}

	/** The format with each argument URL-encoded; a null argument gives an empty value. */
	public static String formatUrl(String format, Object[] args) {
		// args must not be null. Example: formatUrl("q=%s", {"a b"}) gives "q=a+b", because
		// URLEncoder turns a space into '+'.
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			try {
				values[i] = args[i] == null ? "" : URLEncoder.encode(String.valueOf(args[i]), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				values[i] = "";
			}
		}
		// String.format throws when the format has more placeholders than args; extra args are
		// ignored.
		return String.format(format, values);
	}

	/** The body of a GET of the URL, or UNKNOWN when the request fails. */
	public static String request(Context context, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 10 s; the timeout exception then ends in
			// UNKNOWN.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// For an HTTP error status, getInputStream throws, so a 4xx or 5xx reply also yields
			// UNKNOWN.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies 4 KB at a time until read reports the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				// The body is decoded as UTF-8 whatever charset the reply declares.
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Any failure, from a malformed URL to a timeout, collapses to the same UNKNOWN
			// string.
			return UNKNOWN;
		}
	}

	/** The object's values by key, nested objects as maps too. */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		// Nested JSONObjects become maps recursively. JSONArray and JSONObject.NULL values are
		// stored as they are.
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? jsonToMap((JSONObject) value) : value);
		}
		return map;
	}
}
