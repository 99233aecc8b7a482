/*
 * Stateless checks that each report a rejected page through the callback and then return a flag,
 * plus a layout rule for channel sets.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.video.api.ApiException;

/**
 * Checks of a set's page request, and the layout of a channel's set.
 */
public final class SetTool {
	private SetTool() {
	}

	/** Pages and page sizes count from 1; else the page fails. */
	public static boolean isCorrectParams(IAlbumCallback callback, int pageNo, int pageSize) {
		// Example: page 0 or page size 0 fails the callback with page 0 and "Params error.".
		if (pageNo < 1 || pageSize < 1) {
			callback.onFailure(pageNo, new ApiException("Params error."));
			return false;
		}
		return true;
	}

	/** A page that starts past the set's album count fails, as the offline set's pages do. */
	public static boolean isOutOfRange(IAlbumCallback callback, int albumCount, int pageNo, int pageSize) {
		// Example: with 25 albums and a page size of 10, page 3 starts at 20 and passes, while
		// page 4 starts at 30 and fails. A page that starts exactly at the count, such as 20 of
		// 20, passes and may come back empty.
		if ((pageNo - 1) * pageSize > albumCount) {
			callback.onFailure(pageNo, new ApiException("Data out of range."));
			return true;
		}
		return false;
	}

	/** The channels' sets show portrait posters. */
	public static QLayoutKind setLayoutKind(String channelId) {
		// channelId is ignored, so every channel gets PORTRAIT.
		return QLayoutKind.PORTRAIT;
	}
}
