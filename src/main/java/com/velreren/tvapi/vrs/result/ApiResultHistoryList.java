/*
 * Holds a device's play records and converts them to QAlbum on each call through
 * QAlbum.loadHistoryAlbum.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.albumprovider.model.QAlbum;
import com.velreren.tvapi.vrs.model.HistoryAlbum;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The play records of a device. */
public class ApiResultHistoryList extends ApiResult {
	public List<HistoryAlbum> data;

	public List<QAlbum> getAlbumList() {
		return QAlbum.loadHistoryAlbum(data);
	}
}
