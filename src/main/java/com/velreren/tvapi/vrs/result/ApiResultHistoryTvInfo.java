/*
 * Carries a single play record, of an album or a video, in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.HistoryAlbum;
import com.velreren.video.api.ApiResult;

/** The play record of an album or video. */
public class ApiResultHistoryTvInfo extends ApiResult {
	public HistoryAlbum data;
}
