/*
 * Records the outcome of a synchronous album-detail request in one-element arrays owned by the
 * caller. onSuccess stores the album in albums[0], and onException stores the error in
 * exceptions[0]. FetchAlbumInfoCall reads both slots after the fetch returns, so a slot left unset
 * stays null.
 */
package com.velreren.video.player.data;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.utils.LogUtils;

final class FetchAlbumInfoCallback implements Callback {
	private Album[] albums;
	private ApiException[] exceptions;

	FetchAlbumInfoCallback(Album[] albums, ApiException[] exceptions) {
		this.albums = albums;
		this.exceptions = exceptions;
	}

	@Override
	public void onSuccess(Object apiResult)  {
		ApiResultAlbum result = (ApiResultAlbum) apiResult;
		if (LogUtils.mIsDebug) LogUtils.d(TAG, "fetchAlbumInfoSync.onSuccess");
		albums[0] = result.data;
	}
	@Override
	public void onException(ApiException e) {
		if (LogUtils.mIsDebug) LogUtils.d(TAG, "fetchAlbumInfoSync.onException", e);
		exceptions[0] = e;
	}

	private static final String TAG = "PlayerSdk/DataProvider";

}
