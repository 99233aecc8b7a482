/*
 * Adds one album, in data, to the common ApiResult fields.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

/** Album detail. */
public class ApiResultAlbum extends ApiResult {
	public Album data;
}
