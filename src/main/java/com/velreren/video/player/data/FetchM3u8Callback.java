/*
 * Writes a synchronous m3u8 request's outcome into caller-owned one-element arrays, the info into
 * infos[0] or the error into exceptions[0]. FetchM3u8Call reads both slots once loading returns,
 * so an unset slot stays null.
 */
package com.velreren.video.player.data;

import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

final class FetchM3u8Callback implements VrsCallback {
	private ApiException[] exceptions;
	private M3u8Info[] infos;

	FetchM3u8Callback(M3u8Info[] infos, ApiException[] exceptions) {
		this.infos = infos;
		this.exceptions = exceptions;
	}

	@Override
	public void onException(ApiException exception) {
		exceptions[0] = exception;
	}

	@Override
	public void onSuccess(ApiResult apiResult) {
		ApiResultM3u8 result = (ApiResultM3u8) apiResult;
		infos[0] = result.data;
	}
}
