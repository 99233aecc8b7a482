/*
 * Carries the play records of several albums as one list in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.HistoryAlbum;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The play records of several albums. */
public class ApiResultHistoryAlbumInfos extends ApiResult {
	public List<HistoryAlbum> data;
}
