/*
 * Describes one requested task change: a status, an operation and the albums it applies to, plus
 * an adjustable priority and refresh interval.
 */
package com.velreren.video.downloader;

import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;

import java.util.List;

public final class TaskRequest {

	/**
	 * The constructor always overwrites this default, so NOT_TASK appears only when it is passed
	 * in.
	 */
	private TaskStatus status = TaskStatus.NOT_TASK;
	private TaskOperation operation;
	private List<OfflineAlbum> albums;
	private int priority = 1;
	private int refreshInterval = 60;

	public TaskRequest(TaskStatus status, TaskOperation operation,
			List<OfflineAlbum> albums) {

		this.status = status;
		this.operation = operation;
		// The list is kept by reference, so later changes by the caller show through getAlbums.
		this.albums = albums;
	}

	public final TaskStatus getStatus() {
		return status;
	}

	public final TaskOperation getOperation() {
		return operation;
	}

	public final List<OfflineAlbum> getAlbums() {
		return albums;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
}
