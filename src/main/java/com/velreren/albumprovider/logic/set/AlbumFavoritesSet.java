/*
 * Loads the anonymous favourites for the device's qyid through CollectApi. albumCount starts at 0
 * and is replaced by the server's cnt on each successful page. The range check therefore uses the
 * last known count: before any reply, only page 1 passes, because page 2 with size 10 starts at 10
 * > 0. Both getAlbumCount and getSearchCount report that same count.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IFavouritesAlbumSet;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.vrs.CollectApi;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultCollectList;
import com.velreren.video.api.ApiException;

import java.util.List;

/**
 * The favourite albums of this device (its qyid), page by page.
 */
public class AlbumFavoritesSet implements IFavouritesAlbumSet {
	private int albumCount = 0;

	public AlbumFavoritesSet(boolean isNewUI) {
	}

	@Override
	public String getTagId() {
		return null;
	}

	@Override
	public String getTagName() {
		return null;
	}

	@Override
	public String getBackground() {
		return null;
	}

	@Override
	public int getAlbumCount() {
		return albumCount;
	}

	@Override
	public int getSearchCount() {
		return albumCount;
	}

	@Override
	public QLayoutKind getLayoutKind() {
		return QLayoutKind.PORTRAIT;
	}

	@Override
	public List<Tag> getTagList() {
		return null;
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
		return null;
	}

	@Override
	public boolean isAggregation() {
		return false;
	}

	@Override
	public boolean isRunPlayList() {
		return false;
	}

	@Override
	public void loadDataAsync(final int page, int pageSize, final IAlbumCallback callback) {
		// Either check answers the callback with a failure right away, before returning, and no
		// request is sent.
		if (!SetTool.isCorrectParams(callback, page, pageSize) || SetTool.isOutOfRange(callback, albumCount, page, pageSize)) {
			return;
		}
		// The request takes the qyid, the page and the page size as strings, in that order.
		CollectApi.collectListForAnonymity.loadAsync(new IVrsCallback<ApiResultCollectList>() {
			@Override
			public void onSuccess(ApiResultCollectList result) {
				// The count is updated before the callback runs, so the callback already sees the
				// new total.
				albumCount = result.data.cnt;
				// A null list from the reply turns into an empty page rather than a failure.
				callback.onSuccess(page, QAlbum.loadCollectAlbum(result.data.getCollectAlbums()));
			}

			@Override
			public void onException(ApiException e) {
				callback.onFailure(page, e);
			}
		}, TvApi.getInstance().getQyid(), String.valueOf(page), String.valueOf(pageSize));
	}
}
