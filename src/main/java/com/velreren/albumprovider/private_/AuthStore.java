/*
 * A keyword search set: every page goes to TVApi.albumSearch with the keyword, page and page size.
 * Each successful reply overwrites albumCount and searchCount before the callback runs. Unlike the
 * favourites set, it does no page or range checks. The tag must be non-null, since it supplies the
 * set's id, name and layout.
 */
package com.velreren.albumprovider.private_;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

import java.util.List;

/**
 * The albums a keyword search finds, under the search source's tag.
 */
public final class AuthStore implements IAlbumSet {
	private int albumCount;
	private int searchCount;
	private String keyword;
	private Tag tag;

	public AuthStore(String keyword, Tag tag) {
		this.keyword = keyword;
		this.tag = tag;
	}

	@Override
	public String getTagId() {
		return tag.getID();
	}

	@Override
	public String getTagName() {
		return tag.getName();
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
		return searchCount;
	}

	@Override
	public QLayoutKind getLayoutKind() {
		return tag.getLayout();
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
		return true;
	}

	@Override
	public boolean isRunPlayList() {
		return false;
	}

	@Override
	public void loadDataAsync(final int page, int pageSize, final IAlbumCallback callback) {
		TVApi.albumSearch.fetch(new IApiCallback<ApiResultAlbumList>() {
			@Override
			public void onSuccess(ApiResultAlbumList result) {
				albumCount = result.total;
				// Example: total 120 with docs "80" gives albumCount 120 and searchCount 80, and
				// null or empty docs gives 120 for both. Non-numeric docs throws
				// NumberFormatException inside the callback.
				searchCount = result.docs == null || result.docs.equals("") ? result.total : Integer.valueOf(result.docs);
				// The reply's album list is passed on without filtering.
				callback.onSuccess(page, result.getAlbumList());
			}

			@Override
			public void onException(ApiException e) {
				callback.onFailure(page, e);
			}
		}, keyword, String.valueOf(page), String.valueOf(pageSize));
	}
}
