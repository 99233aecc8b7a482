/*
 * Maps an API exception and an action type to a download error, with AUTH_FAIL_START as the
 * default result.
 */
package com.velreren.video.downloader.model;

import com.velreren.video.api.ApiException;
import com.velreren.video.downloader.Constants;

public final class DownloadErrorStatus {

	private Constants.DownloadError status = Constants.DownloadError.AUTH_FAIL_START;

	public DownloadErrorStatus(ApiException exception, Constants.ActionType actionType) {
		// Only the code E000056 combined with an ADD or START action changes the status. A null
		// exception, any other code or any other action keeps AUTH_FAIL_START.
		if (exception != null && "E000056".equalsIgnoreCase(exception.getCode())) {
			if (Constants.ActionType.ADD == actionType) {
				status = Constants.DownloadError.ALBUM_DOWN_ADD;
			} else if (Constants.ActionType.START == actionType) {
				status = Constants.DownloadError.ALBUM_DOWN_START;
			}
		}
	}

	public final Constants.DownloadError getStatus() {
		return status;
	}

}
