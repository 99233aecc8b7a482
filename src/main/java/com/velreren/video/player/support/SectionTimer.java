/*
 * Keeps one section name and start time at a time. begin overwrites both, so sections cannot nest,
 * and end reports the time since the latest begin without resetting it.
 */
package com.velreren.video.player.support;

import android.os.SystemClock;

import com.velreren.video.utils.LogUtils;

/**
 * Times a section of code (a call into the media player) and logs how long it took when debug logging is on.
 */
public final class SectionTimer {
	private final String tag;
	private String section;
	private long begin;

	public SectionTimer(String tag) {
		this.tag = tag;
	}

	public void begin(String section) {
		this.section = section;
		this.begin = SystemClock.uptimeMillis();
	}

	public void end() {
		if (LogUtils.mIsDebug) LogUtils.d(tag, section + " took " + (SystemClock.uptimeMillis() - begin) + " ms");
	}
}
