/*
 * Holds the downloader's shared tuning values and the enum vocabularies for modes, deletion,
 * update fields, operations, selection, actions and error kinds.
 */
package com.velreren.video.downloader;

public final class Constants {
	/**
	 * These fields are public and not final, so any code can reassign them at run time; as written
	 * they evaluate to 10000, 30000 and 0x200 = 512.
	 */
	public static int CONNECT_TIMEOUT = 10*1000;
	public static int READ_TIMEOUT = 30*1000;
	public static int BUFFER_SIZE = 0x200;
	
	public static enum DownloadServer{QSV,QVI};
	
	public static enum DownloadMode{MANUAL,AUTO,SINGLE,EPISODE};
	
	public static enum CloseMode{MANUAL,AUTO_CLOSE,AUTO_MANUAL,ALL};
	
	public static enum DeleteScope{DELETE_ALL,DELETE_SIGNLE,DELETE_EPISODE};
	
	public static enum DeleteType{DELETE_MANUAL,DELETE_AUTO,DELETE_EPISODE,DELETE_ALL};

	public static enum UpdateField{UPDATE_STATUS,UPDATE_PRIORITY,UPDATE_PLAY_TIME,UPDATE_FILE_NAME,UPDATE_QVI_FILE_NAME,UPDATE_M3U8,UPDATE_TOTALLEN,UPDATE_DOWNLOADLEN,UPDATE_DEFINITE};

	public static enum OperationType{OP_ADD,OP_DEL,OP_DEL_ALL,OP_START,OP_PAUSE,OP_RESUME,OP_GET_TASK};

	public static enum SelectionMode{SELECT_ALL,SELECT_MAX_PRIORITY,SELECT_MIN_PRIORITY,SELECT_UNAUTH_TASK,SELECT_TWO_WEEK_AGO};

	public static enum ActionType {ADD,START,QUERY};
	
	/**
	 * Several errors come in _ADD and _START pairs so a tip can tell whether adding or starting a
	 * task failed.
	 */
	public static enum DownloadError {
		OUT_OF_STORAGE,					// 存储空间不够,即内置+扩展存储都不够
		CINEMA_OUT_OF_STORAGE,	// 只有影视缓存目录不够，内置存储都不够
		NET_DISCONNECT,					// 联网失败
		AUTH_FAIL_ADD,					// 添加任务时，鉴权失败
		AUTH_FAIL_START,				// 开始任务时，鉴权失败
		DEVICE_NOT_EXIST_ADD,		// 储存设备不存在，添加任务时
		DEVICE_NOT_EXIST_START,	// 储存设备不存在，开始任务时
		ALBUM_DOWN_ADD,					// 影片已下载,添加任务里
		ALBUM_DOWN_START,				// 影片已下载,开始任务里
		DOWNLOAD_DONE,					// 全部下载完成
		UNKOWN, ;								// 未知错误
	}
}
