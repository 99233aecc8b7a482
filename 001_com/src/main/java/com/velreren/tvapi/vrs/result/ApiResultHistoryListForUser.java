package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.HistoryALbumForUser;
import com.velreren.tvapi.vrs.model.HistoryAlbum;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The play records of a user, by page. */
public class ApiResultHistoryListForUser extends ApiResult {
	public HistoryALbumForUser data;

	public List<HistoryAlbum> getAlbumList() {
		return data != null ? data.getRecords() : null;
	}
}
