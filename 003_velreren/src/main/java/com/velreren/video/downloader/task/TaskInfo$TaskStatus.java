package com.velreren.video.downloader.task;

 /**
  * Statuses reported for tasks, mixing task states with results of finished operations.
  */
 public enum TaskInfo$TaskStatus {
	NOT_TASK,
	DELETE_TASK_DONE,//删除任务完成
	ADDING,//已添加
	WAITING,//等待下载
	DOWNLOADING,//正在下载
	PAUSED,//暂停
	UPDATE_PROGRESS,//更新进度
	COMPLETED,//完成
	GET_TASK_DONE,
	GET_EPISODE_DONE,
	ERROR,
	GET_LENGTH_DONE,//获取长度成功
	UPDATE_TASKS_DONE,
	UPDATE_TASKS,
	
}
