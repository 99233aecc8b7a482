/*
 * Adds a total count and one page of episodes, as Album objects, to ApiResult.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** A page of episodes. */
public class ApiResultEpisodeList extends ApiResult {
	public int total;
	public List<Album> data;
}
