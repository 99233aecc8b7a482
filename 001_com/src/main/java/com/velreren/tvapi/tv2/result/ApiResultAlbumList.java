package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** A page of albums: the total, the search hit count (docs) and the albums. */
public class ApiResultAlbumList extends ApiResult {
	public int total;
	public String docs;
	public List<Album> data;

	public List<Album> getAlbumList() {
		return data;
	}
}
