/*
 * Parameters for setting or clearing a task's priority: a close mode plus an auto-start flag,
 * added to the inherited album fields.
 */
package com.velreren.video.downloader.task.detail;

import com.velreren.video.downloader.Constants;

/**
 * 设置优先任务或设置关闭优先级任务的参数类
 *
 */
public final class PriorityTaskDetail extends BaseTaskDetail {

	/**
	 * False unless setAutoStart is called with true.
	 */
	private boolean autoStart = false;
	private Constants.CloseMode priority;
	
	public final boolean isAutoStart() {
		return autoStart;
	}
	public final void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
	public final Constants.CloseMode getPriority() {
		return priority;
	}
	public final void setPriority(Constants.CloseMode priority) {
		this.priority = priority;
	}
}
