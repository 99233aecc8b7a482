package com.velreren.video.player;

public enum ScreenMode {
	/**
	 * Full-screen playback mode. This is the default when none is given.
	 */
	FULLSCREEN, //全屏播放模式（默认）
	/**
	 * Small windowed playback mode.
	 */
	WINDOWED  //小屏播放模式
}
