package com.velreren.video.downloader.task;

/**
 * Operations a task can be asked to perform; NONE stands for no operation.
 */
public enum TaskInfo$TaskOperation {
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
	 NONE
	
}
