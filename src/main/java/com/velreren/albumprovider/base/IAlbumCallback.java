/*
 * Exactly one of the two methods answers a page request, and both carry the page number so the
 * caller can match an answer to its request.
 */
package com.velreren.albumprovider.base;

import com.velreren.video.api.ApiException;

import java.util.List;

/**
 * Answer of an album set's page load: the page's albums (QAlbum or tv2 Album entries), or the
 * failure of that page.
 */
public interface IAlbumCallback {
	/**
	 * The list is raw, so callers cast its elements themselves.
	 */
	void onSuccess(int page, List albums);

	void onFailure(int page, ApiException exception);
}
