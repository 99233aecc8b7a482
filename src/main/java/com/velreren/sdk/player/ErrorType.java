package com.velreren.sdk.player;

public enum ErrorType {
	AUTH_ERROR, //鉴权错误
	LIVE_ERROR,
	DATA_ERROR, //数据错误
	NATIVE_PLAYER_ERROR,  //原生播放器错误
	SYSTEM_PLAYER_ERROR,
	ACCOUNT_ERROR, //帐号信息错误
	SPECIAL_PLAYER_EVENT;
	
	/**
	 * Finer reason attached to an ErrorType; the comments group entries by related error kind.
	 */
	public static enum Detail
	{
		NATIVE_PLAYER_BLOCKED,  //播放卡顿
		
		//预览相关
		SPECIAL_EVENT_PREVIEW_FINISHED, //播放预览结束
		SPECIAL_EVENT_BEFORE_PREVIEW_BUY, //预览结束前的购买结果
		
		//帐号相关错误            
		ACCOUNT_ERROR_AUTH_FAIL, //鉴权失败
		ACCOUNT_ERROR_LOGIN_EXPIRED, //登录过期
		
		AUTH_ERROR_CANNOTPREVIEW, //无法预览
	}
}
