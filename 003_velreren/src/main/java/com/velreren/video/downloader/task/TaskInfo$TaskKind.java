package com.velreren.video.downloader.task;

/**
 * 任务高层类型
 *
 */
public enum TaskInfo$TaskKind {
	/**
	 * High-level task categories, kept separate from status and operation.
	 */
	OFFLINE_4K,
	WEEKEND_CINEMA,
}
