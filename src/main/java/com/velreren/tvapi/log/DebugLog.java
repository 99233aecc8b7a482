/*
 * Gates console debug and error output behind one static flag and copies that flag into ApiLog, so
 * both logging paths switch together.
 */
package com.velreren.tvapi.log;

import com.velreren.video.api.log.ApiLog;

public final class DebugLog {
	private static boolean	debugEnabled	= false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
		ApiLog.setDebugEnabled(enabled);
	}

	public static boolean isDebugEnabled() {
		return ApiLog.isDebugEnabled();
	}

	public static void debug(String tag, Object message) {
		// Reads the local flag, while isDebugEnabled reports ApiLog's flag, so the two can differ
		// if ApiLog is toggled directly.
		if (debugEnabled) {
			System.out.printf("DEBUG(%s): %s", tag, message.toString()).println();
		}

	}

	public static void error(String tag, Object messsage) {
		if (debugEnabled) {
			System.out.printf("ERROR(%s): %s", tag, messsage.toString()).println();
		}
	}
}
