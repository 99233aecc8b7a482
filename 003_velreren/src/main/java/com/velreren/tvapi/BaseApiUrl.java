package com.velreren.tvapi;

import com.velreren.tvapi.log.DebugLog;
import com.velreren.tvapi.tools.TVApiTool;
import com.velreren.video.api.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base of the URL builders: fills a template with encoded values and applies the API host.
 */
public abstract class BaseApiUrl implements UrlBuilder {
	protected static final TVApiTool tvApiTool = new TVApiTool();

	protected static String urlEncode(String str) {
		if (str == null || str.isEmpty()) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.error("URL Encode", e);
			return "";
		}
	}

	protected static String formatUrl(String str, String... strArr) {
		if (strArr == null || strArr.length <= 0) {
			return tvApiTool.parseLicenceUrl(str);
		}
		for (int i = 0; i < strArr.length; i++) {
			strArr[i] = urlEncode(strArr[i]);
		}
		return String.format(tvApiTool.parseLicenceUrl(str), (Object[]) strArr);
	}
}
