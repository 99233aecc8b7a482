/*
 * A final class whose only member is a no-argument constructor; it stores no state.
 */
package com.velreren.video.downloader.model;

import com.velreren.video.downloader.task.TaskInfo;

/**
 * Task error
 * 
 */
public final class TaskErrorHolder {

	public TaskErrorHolder() {
		TaskInfo.TaskError taskError = TaskInfo.TaskError.NONE;
	}

}
