/*
 * Static, stateless helpers: one wraps construction of TvApiCall, the other checks string arrays.
 */
package com.velreren.common;

import com.velreren.tvapi.tv2.ApiRequest;
import com.velreren.tvapi.tv2.TvApiCall;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;

/**
 * Helpers of the TV API: builds the plain request calls and checks strings.
 */
public final class ApiUtils {
	private ApiUtils() {
	}

	public static <T extends ApiResult> ApiRequest<T> newRequest(ParamProvider provider, Class<T> resultClass,
			Transformer filter, String tag, boolean post) {
		// Passes every argument straight through, in the same order.
		return new TvApiCall<T>(provider, resultClass, filter, tag, post);
	}

	/** True when the array is null or empty or holds a null or empty string. */
	public static boolean isEmpty(String[] values) {
		// Examples: null, {} and {"a", ""} give true, and {"a", "b"} gives false. A blank " "
		// counts as non-empty.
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
}
