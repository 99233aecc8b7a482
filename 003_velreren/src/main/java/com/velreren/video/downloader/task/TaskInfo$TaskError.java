package com.velreren.video.downloader.task;

//任务错误类型
public enum TaskInfo$TaskError {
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
