/*
 * Two hooks: one for the parsed result and one for the ApiException raised instead.
 */
package com.velreren.tvapi.vrs;

import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

/**
 * Result callback of a VRS request: the parsed result, or the ApiException the request raised.
 */
public interface VrsCallback<T extends ApiResult> {
	void onSuccess(T result);

	void onException(ApiException exception);
}
