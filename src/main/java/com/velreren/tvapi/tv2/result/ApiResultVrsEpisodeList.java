/*
 * Same shape as the episode list: a total and a page of Album objects.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** Episodes of a pushed album. */
public class ApiResultVrsEpisodeList extends ApiResult {
	public int total;
	public List<Album> data;
}
