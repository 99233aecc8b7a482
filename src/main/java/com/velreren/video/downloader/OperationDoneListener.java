/*
 * Posts a NotifyObserversTask to the shared main handler for each finished operation, so observers
 * are not notified on the calling thread.
 */
package com.velreren.video.downloader;

import com.velreren.video.downloader.callback.OperationListener;

final class OperationDoneListener implements OperationListener {
	final BaseDownloader owner;

	OperationDoneListener(BaseDownloader downloader) {
		this.owner = downloader;
	}

	@Override
	public final void onOperationDone(TaskRequest request) {
		BaseDownloader.mainHandler.post(new NotifyObserversTask(this, request));
	}
}
