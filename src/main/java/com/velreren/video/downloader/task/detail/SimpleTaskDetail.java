package com.velreren.video.downloader.task.detail;

/**
 * 简单的任务详情
 *
 */
public final class SimpleTaskDetail extends BaseTaskDetail {

	/**
	 * 只是用来标识，不需要参数。
	 */
	public SimpleTaskDetail(){
	}	

}
