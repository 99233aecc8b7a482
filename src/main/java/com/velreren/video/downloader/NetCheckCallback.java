/*
 * Handles the result of a network check made while adding, starting or querying an album. It
 * reports the outcome to the owner's operation listener, shows an error tip and updates the
 * owner's checking flag. With the network up, a failure is put down to authorization for an add,
 * or to the album's own status for a start. With it down, an add reports a disconnect and a start
 * drops the album.
 */
package com.velreren.video.downloader;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.video.downloader.model.DownloadErrorStatus;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.utils.DownloadErrorToast;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;

final class NetCheckCallback implements INetWorkManager.StateCallback {

	private Constants.ActionType action;
	private BaseDownloader owner;
	private ISceneActionData sceneData;
	private OfflineAlbum album;
	private DownloadErrorStatus albumResult;

	NetCheckCallback(BaseDownloader owner, Constants.ActionType action, OfflineAlbum album,
			DownloadErrorStatus albumResult, ISceneActionData sceneData) {
		 this.owner = owner;
		 this.action = action;
		 this.album = album;
		 this.albumResult = albumResult;
		 this.sceneData = sceneData;
	}

	@Override
	public final void getStateResult(int stateResult) {
		// Only the values 1 and 2 take the connected branch; every other value is handled as no
		// connection.
		switch (stateResult) {
		case 1:
		case 2:
			// 表示联网ok
			LogUtils.d("Downloader", "handleCheckException->>>connect internet."
				+ "isDownloading=" + owner.downloading + ",mIsChecking=" + false);
			owner.checking = true;
			if (Constants.ActionType.ADD == action) {
				StorageUtils.notifyAddResult(album, TaskError.PLAY_AUTH,
						owner.getOperationListener());
				DownloadErrorToast.showErrorTip(owner.context, "",
							Constants.DownloadError.AUTH_FAIL_ADD);
			} else if (Constants.ActionType.START == action) {
				StorageUtils.notifyStartResult(album, TaskError.UNKOWN,
						owner.getOperationListener());
				// Uses the status stored for the album when one was passed in, otherwise
				// ALBUM_DOWN_START.
				Constants.DownloadError error = (albumResult != null ? albumResult
						.getStatus() : Constants.DownloadError.ALBUM_DOWN_START);
				DownloadErrorToast.showErrorTip(owner.context, "", error);
				owner.resetChecking();
			} else if (Constants.ActionType.QUERY == action) {
				// A query gets the same size-exception notice whether or not the network is up.
				StorageUtils.notifyAlbumSizeException(sceneData);
			}
			break;
		default:
			owner.checking = false;
			if (Constants.ActionType.ADD == action) {
				StorageUtils.notifyAddResult(album, TaskError.NET_DISCONNECT,
						owner.getOperationListener());
				DownloadErrorToast.showErrorTip(owner.context, "",
							Constants.DownloadError.NET_DISCONNECT);
			} else if (Constants.ActionType.QUERY == action) {
				StorageUtils.notifyAlbumSizeException(sceneData);
			} else {
				// Among the three actions, only START reaches this branch.
				owner.removeAlbum(album);
			}
			LogUtils.d("Downloader", "handleCheckException->>>connect internet."
				+ "isDownloading=" + owner.downloading + ",mIsChecking=" + false);
			break;
		}
	}
}
