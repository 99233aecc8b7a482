package com.velreren.video.downloader.model;

import com.velreren.video.api.ApiException;
import com.velreren.video.downloader.Constants;

public final class DownloadErrorStatus {

	/**
	 * AUTH_FAIL_START is the default for every case not matched below, including a null exception.
	 */
	private Constants.ErrorStatus status = Constants.ErrorStatus.AUTH_FAIL_START;

	public DownloadErrorStatus(ApiException exception, Constants.DownloadAction actionType) {
		// Only error code "E000056", compared ignoring case, changes the status, and then only for
		// the ADD or START actions.
		if (exception != null && "E000056".equalsIgnoreCase(exception.getCode())) {
			if (Constants.DownloadAction.ADD == actionType) {
				status = Constants.ErrorStatus.ALBUM_DOWN_ADD;
			} else if (Constants.DownloadAction.START == actionType) {
				status = Constants.ErrorStatus.ALBUM_DOWN_START;
			}
		}
	}

	public final Constants.ErrorStatus getStatus() {
		return status;
	}

}
