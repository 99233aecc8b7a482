package com.velreren.ads;

import com.velreren.tvapi.vrs.VrsRequestBase;
import com.velreren.tvapi.vrs.fetch.EndpointResultRequest;
import com.velreren.tvapi.vrs.fetch.LoggingRequest;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;

/**
 * Static helpers the VRS request registries use: request makers, the request sign and string
 * checks.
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
		return SignUtils.md5(value + "28");
	}

	/** True for the VIP-check code that passes as success without being logged. */
	public static boolean check(String code) {
		return "Q00305".equals(code);
	}

	/** True when the array is null or empty or holds a null or empty string. */
	public static boolean isEmpty(String[] values) {
		if (values == null || values.length == 0) {
			return true;
		}
		for (String value : values) {
			if (value == null || value.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public static boolean anyEmpty(String[] values) {
		return isEmpty(values);
	}
}
