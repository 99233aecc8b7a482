/*
 * Carries a live channel's m3u8 reply, with the streams held in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.LiveM3u8;
import com.velreren.video.api.ApiResult;

/** m3u8 of a live channel. */
public class ApiResultLiveM3u8 extends ApiResult {
	public LiveM3u8 data;
}
