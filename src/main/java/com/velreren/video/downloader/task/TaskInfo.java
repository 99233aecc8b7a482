/*
 * Groups four nested enums for download tasks: failure reasons, task categories, requested
 * operations and reported statuses. They hold no state and no methods beyond those every enum has,
 * so constants are compared by identity and their ordinals follow declaration order, which changes
 * if a constant is inserted or reordered.
 */
package com.velreren.video.downloader.task;

/**
 * Task info: the kinds, operations, statuses and errors of download tasks.
 */
public final class TaskInfo {

	//任务错误类型
	public static enum TaskError {
		/**
		 * NONE means the task has no failure; every other value names why it failed.
		 */
		NONE, 					// 无错误
		OUT_OF_STORAGE, 		// 空间不足
		WRITE_FILE, 			// 写文件错误
		NET_DISCONNECT, 	// 网络断开
		CONTENT_CHECK, 	// 下来之后的内容检测失败
		PLAY_AUTH,//播放鉴权
		DEVICE_NOT_EXIST,//下载目录受限制
		UNKOWN,     			// 未知错误    							
		UNINITIALIZED 		//还没初始化
	
	
	}

	/**
	 * 任务高层类型
	 *
	 */
	public static enum TaskKind {
		/**
		 * High-level task categories, kept separate from status and operation.
		 */
		OFFLINE_4K,
		WEEKEND_CINEMA,
	}

	/**
	 * Operations a task can be asked to perform; NONE stands for no operation.
	 */
	public static enum TaskOperation {
		 ADD,//添加
		 START,//开始下载
		 PAUSE,//暂停下载
		 DELETE,//删除
		 CLEAR,//全部删除
		 UPDATE_PROGRESS,//更新进度
		 GET_TASK,//获取一个新任务
		 GET_LENGTH,//获取长度
		 SCAN_OFFLINE_FILE,//扫描离线文件
		 CHANGE_PATH,//切换路径
		 /**
		  * NONE sits last here, so it has the highest ordinal, unlike TaskError, where NONE comes
		  * first.
		  */
		 NONE
	
	}

	 /**
	  * Statuses reported for tasks, mixing task states with results of finished operations.
	  */
	 public static enum TaskStatus {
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
}
