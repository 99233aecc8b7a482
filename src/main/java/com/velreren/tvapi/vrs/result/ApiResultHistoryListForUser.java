/*
 * Holds a user's paged play records; getAlbumList converts the records to QAlbum, or gives null
 * without converting when data is null.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.albumprovider.model.QAlbum;
import com.velreren.tvapi.vrs.model.HistoryALbumForUser;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The play records of a user, by page. */
public class ApiResultHistoryListForUser extends ApiResult {
	public HistoryALbumForUser data;

	public List<QAlbum> getAlbumList() {
		return data != null ? QAlbum.loadHistoryAlbum(data.getRecords()) : null;
	}
}
