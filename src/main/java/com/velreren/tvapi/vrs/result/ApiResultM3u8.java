/*
 * Carries a video's m3u8 reply, with its details held in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.ApiResult;

/** m3u8 of a video. */
public class ApiResultM3u8 extends ApiResult {
	public M3u8Info data;
}
