/*
 * Base for API classes that builds request URLs: each parameter is URL-encoded as UTF-8 and
 * substituted into the format pattern that ApiFormatter.formatUrl produces, using String.format.
 */
package com.velreren.tvapi;

import com.velreren.tvapi.log.ApiLogger;
import com.velreren.tvapi.format.ApiFormatter;
import com.velreren.video.api.ParamProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseApi implements ParamProvider {
	protected static ApiFormatter formatter = new ApiFormatter();
	
	protected static String buildUrl(String url, String... p) {
		if (p != null && p.length > 0) {
			for (int i=0; i<p.length; ++i) {
				// Encodes in place, overwriting the caller's array; null or empty parameters
				// become empty strings.
				p[i] = encodeParam(p[i]);
			}
			return String.format(ApiFormatter.formatUrl(url), (Object[])p);
		}
		return ApiFormatter.formatUrl(url);
	}
	
	protected static String encodeParam(String p) {
		if (null == p || p.isEmpty()) {
			return "";
		}
		String result = "";
		try {
            result = URLEncoder.encode(p, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ApiLogger.error("URL Encode", e);
        }
        return result;
	}
}
