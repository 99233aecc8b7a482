/*
 * Adds the pushed album, a single Album in data, to ApiResult.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

/** A pushed album. */
public class ApiResultPushAlbum extends ApiResult {
	public Album data;
}
