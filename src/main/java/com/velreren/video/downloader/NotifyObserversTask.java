/*
 * Marks the owning downloader as changed and then notifies its observers with the request, in that
 * order.
 */
package com.velreren.video.downloader;

final class NotifyObserversTask implements Runnable {

	private OperationDoneListener listener;
	private TaskRequest request;

	NotifyObserversTask(OperationDoneListener listener, TaskRequest request) {
		this.listener = listener;
		this.request = request;
	}

	@Override
	public void run() {
		this.listener.owner.setChanged();
		this.listener.owner.notifyObservers(request);
	}
}
