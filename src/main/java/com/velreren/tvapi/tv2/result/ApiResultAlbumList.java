/*
 * Adds paging data, the albums and their channels to ApiResult.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.ChnList;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** A page of albums: the total, the search hit count (docs), the albums and the channels they lie in. */
public class ApiResultAlbumList extends ApiResult {
	public int total;
	public String docs;
	public List<Album> data;
	public List<ChnList> chnList;

	/**
	 * Returns the data list itself, not a copy, so it is null when the reply had no list.
	 */
	public List<Album> getAlbumList() {
		return data;
	}
}
