/*
 * Sends output to android.util.Log only while a process-wide flag is on: log at debug level,
 * logError and error at error level, error with the stack trace. String.valueOf prints a null
 * message as "null".
 */
package com.velreren.video.api.log;

import android.util.Log;

/**
 * Debug log of the API layer, printed through android.util.Log while debug output is on.
 */
public class ApiLog {
	/**
	 * volatile, so a change made on one thread is seen by loggers on every other thread.
	 */
	private static volatile boolean debugEnabled = false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void log(String tag, String message) {
		if (debugEnabled) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void logError(String tag, String message) {
		if (debugEnabled) {
			Log.e(tag, String.valueOf(message));
		}
	}

	public static void error(String tag, Exception e) {
		if (debugEnabled) {
			Log.e(tag, String.valueOf(e), e);
		}
	}
}
