/*
 * Concrete task detail with nothing of its own, holding only the base fields.
 */
package com.velreren.video.downloader.task.detail;

import com.velreren.video.downloader.task.TaskInfo;

/**
 * 默认的任务详情子类
 *
 */
public final class DefaultTaskDetail extends BaseTaskDetail{

	public DefaultTaskDetail(){
		TaskInfo.TaskError error = TaskInfo.TaskError.NONE;
	}
	
	
}
