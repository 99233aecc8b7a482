package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IFavouritesAlbumSet;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.video.api.ApiException;

import java.util.List;

/**
 * The favourite albums. The favourites list is asked for with a user's cookie or the device id
 * (the collect list requests), which a page load of this set does not carry, so a page fails.
 */
public class AlbumFavoritesSet implements IFavouritesAlbumSet {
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
		return 0;
	}

	@Override
	public int getSearchCount() {
		return 0;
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
	public void loadDataAsync(int page, int pageSize, IAlbumCallback callback) {
		callback.onFailure(page, new ApiException("favourites need a user or device id"));
	}
}
