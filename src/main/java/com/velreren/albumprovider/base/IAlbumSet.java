/*
 * Only the paged loadDataAsync is abstract. The two default overloads return without ever calling
 * their callback, so a caller of those on a set that does not override them never hears back.
 */
package com.velreren.albumprovider.base;

import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;

import java.util.List;

/**
 * A list of albums under one tag, loaded page by page (pages count from 1).
 */
public interface IAlbumSet {
	String getTagId();

	String getTagName();

	String getBackground();

	int getAlbumCount();

	int getSearchCount();

	QLayoutKind getLayoutKind();

	List<Tag> getTagList();

	IAlbumSet getSearchAlbumSet(Tag tag);

	boolean isAggregation();

	boolean isRunPlayList();

	/**
	 * Implementations answer through the callback, and some answer at once, before returning, when
	 * the arguments are invalid.
	 */
	void loadDataAsync(int page, int pageSize, IAlbumCallback callback);

	/** Sets without a channel play list load none. */
	default void loadDataAsync(int offset, int limit, IVrsCallback<ApiResultChannelPlayList> callback) {
	}

	/** Sets without channel labels load none. */
	default void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
	}
}
