/*
 * Builds LogRecord2 entries stamped with the current time, pid and tid, passes them to a
 * LogController, and formats records into text lines. The per-level helpers all call log, which
 * calls createRecord and then controller.write. format adds a package name taken from a static
 * cache, which is filled from LogManager's context on the first lookup that succeeds.
 */
package com.velreren.report.log.format;

import android.content.Context;
import android.util.Log;

import com.velreren.report.util.TimeUtils;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.core.LogController;
import com.velreren.report.log.core.LogRecord2;
import com.velreren.report.log.core.LogRecord2.LogLevel;

import java.util.Date;

public class LogUtils {

	private static String defaultPackageName = "unkonow package name";
	/**
	 * It starts equal to defaultPackageName, and that equality marks the cache as still unfilled.
	 */
	private static String cachedPackageName = "unkonow package name";

	public LogUtils() {
	}

	public static void log(LogController controller, LogLevel level, String tag, String msg,
			Throwable throwable) {
		controller.write( createRecord(level, tag, msg,
				throwable));
	}

	public static LogRecord2 createRecord(LogLevel level, String tag, String msg,
			Throwable throwable) {
		return new LogRecord2(TimeUtils.formatTime(new Date()),
				android.os.Process.myPid(), android.os.Process.myTid(), level,
				tag, msg, throwable);
	}

	private static String getPackageName() {

		// A cached name that differs from the default is returned without reading the context.
		if (!defaultPackageName.equals(cachedPackageName)
				&& cachedPackageName != null) {
			if (cachedPackageName == null) {
				Log.v("IqiyiLogHelper", "packagename is null");
			}
			return cachedPackageName;
		}

		try {
			Context context = LogManager.getInstance().getContext();

			if (context == null) {
				Log.v("LogRecord/IqiyiLogUtils",
						"context is null");
				// A missing context returns a fixed fallback name that is not cached, so a later
				// call tries again.
				return "com.example.video";
			}
			
			cachedPackageName = context.getPackageName();
		} catch (Exception e) {
			Log.v("LogRecord/IqiyiLogUtils",
					"context.getPackageName() Exception");
			e.printStackTrace();
		}
	
		// After an exception this is still the unfilled default string.
		return cachedPackageName;
	}

	public static String format(LogRecord2 record) {

		StringBuffer sb = new StringBuffer();

		// The line looks like "<timestamp> D 123 456 <package> MyTag  : hello", with two spaces
		// before the colon.
		sb.append(record.getTimestamp()).append(" ").append(record.getLevel())
				.append(" ").append(record.getPid()).append(" ")
				.append(record.getTid()).append(" ").append(getPackageName())
				.append(" ").append(record.getTag()).append("  : ")
				.append(record.getMessage());

		if (record.getThrowable() != null) {
			// The stack trace follows the message directly, with no separator.
			sb.append(android.util.Log.getStackTraceString(record
					.getThrowable()));
		}

		return sb.toString();
	}

	public static void debug(LogController controller, String tag, String msg,
			Throwable throwable) {
		log(controller, LogLevel.D, tag, msg, throwable);

	}

	public static void error(LogController controller, String tag, String msg,
			Throwable throwable) {
		log(controller, LogLevel.E, tag, msg, throwable);
	}

	public static void info(LogController controller, String tag, String msg,
			Throwable throwable) {
		log(controller, LogLevel.I, tag, msg, throwable);
	}

	public static void verbose(LogController controller, String tag, String msg,
			Throwable throwable) {
		log(controller, LogLevel.V, tag, msg, throwable);
	}

	public static void warn(LogController controller, String tag, String msg,
			Throwable throwable) {
		log(controller, LogLevel.W, tag, msg, throwable);

	}

}
