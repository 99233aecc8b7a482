/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous default so
 * it can still delegate to it. On a crash it flushes the controller log. A worker thread then
 * saves the ANR trace text and a built crash report through FileUtils2, and either uploads a
 * report or, on a repeat crash, clears the "iscrash" preference. Meanwhile the crashing thread
 * waits 1500 ms, hands the exception to the previous handler, runs a subclass hook and kills the
 * process. The static crash state is shared between the crashing thread and the worker.
 */
package com.velreren.report.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velreren.report.LogRecord;
import com.velreren.report.info.AppInfo2;
import com.velreren.report.util.FileUtils2;
import com.velreren.report.util.PreferenceStore;
import com.velreren.report.crash.trace.TraceReader;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.LogManager.LogSource;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.upload.tracker.TrackerType;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Default handler in place when this instance was constructed; defaultHandler forwards each
	 * crash to it.
	 */
	private Thread.UncaughtExceptionHandler systemHandler;
	protected Context mContext;

	/**
	 * Static, so it tells whether any CrashHandler was ever constructed in this process; nothing
	 * resets it to false.
	 */
	private static boolean registered = false;
	/**
	 * Empty before any crash, "FIRST_CRASH" after one and "REPECT_CRASH" after a second; the
	 * worker reads it to choose between uploading and only marking the preference, then sets it to
	 * null.
	 */
	private static String crashState = "";

	public CrashHandler(Context context) {
		registered = true;
		Log.v("LogRecord/CrashHandler", "IsRigisterCrashHandler = " + registered);
		mContext = context;
		systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 是否注册成功了
	 */
	public static boolean isRigisterCrashHandler() {
		return registered;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {

		Log.v("LogRecord/CrashHandler", "CrashHandler FATAL uncaughtException");

		if (ex != null) {
			ex.printStackTrace(System.err);
		}
		try {
			if (crashState == "") {
				crashState = "FIRST_CRASH";
				Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);
			} else if (crashState.equals("FIRST_CRASH")) {
				crashState = "REPECT_CRASH";
				Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);
			}

			// disable log
			LogManager.getInstance().disable(LogSource.IQIYI);
			
			
			// The file and upload work runs on a new thread because the crashing thread goes on to
			// sleep and then kill the process.
			new Thread(new Runnable() {
							
				@Override
				public void run() {

					PreferenceStore preference = PreferenceStore
							.getInstance(mContext);
					Log.i("LogRecord/CrashHandler",
							"iscrash = "
									+ preference.getBoolean(
											"iscrash", true));

					Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);

					long beginTime = System.currentTimeMillis();
					// The trace text is saved before the report is built, so an exception while
					// building the report, which is caught below, still leaves the trace written.
					FileUtils2.write(mContext, TraceReader.readTraces(),
							1);
					long endTime = System.currentTimeMillis();
					Log.v("LogRecord/CrashHandler", "when crash trace gather time "
							+ (endTime - beginTime));
					try {
						String crashReport = buildCrashReport(mContext, ex);
						FileUtils2.write(mContext, crashReport, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.i("LogRecord/CrashHandler", "isCrashState = " + crashState);
					// Only the first crash uploads; a repeat crash stores iscrash=false instead of
					// sending again.
					if (crashState.equals("FIRST_CRASH")) {
						sendCrashReport();
					} else if (crashState.equals("REPECT_CRASH")) {
						Log.v("LogRecord/CrashHandler", "REPECT_CRASH");
						PreferenceStore.getInstance(mContext)
								.putBoolean("iscrash", false);
						Log.i("LogRecord/CrashHandler", "iscrash = false");
					}

					crashState = null;
									
				}
			}).start();

			defaultHandlerAndExit(thread, ex);
		} catch (java.lang.OutOfMemoryError outofmemory) {
			// If memory runs out while starting the report work, saving and uploading are skipped,
			// iscrash is set false and the exit path runs directly.
			PreferenceStore preferenceStore = PreferenceStore
					.getInstance(mContext);
			preferenceStore.putBoolean("iscrash", false);
			Log.i("LogRecord/CrashHandler", "iscrash = false");
			Log.i("LogRecord/CrashHandler", "exception is  OutOfMemoryError");
			defaultHandlerAndExit(thread, ex);
		}
	}

	/**
	 * The 1500 ms sleep gives the worker thread that long to save and send before the process
	 * dies. It then delegates to the previous handler, runs dealAfterCrash and kills this process
	 * by its pid.
	 */
	public void defaultHandlerAndExit(Thread thread, Throwable ex) {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		defaultHandler(thread, ex);
		dealAfterCrash();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Empty hook for subclasses, called after the previous handler returns and just before the
	 * process is killed.
	 */
	protected void dealAfterCrash() {

	}

	protected void defaultHandler(Thread thread, Throwable ex) {
		systemHandler.uncaughtException(thread, ex);
	}

	/**
	 * 生成错误报告
	 */
	private static String buildCrashReport(Context context, final Throwable ex) {
		// Holds the app version name and code, the Android release and model, the exception
		// message, one stack frame per line, then a logcat tail limited to getTraceSize/100 units
		// of 1024 characters. For example, a trace size of 51200 allows 524288 characters. It
		// returns an empty string when package info is not found.
		final StringBuffer info = new StringBuffer();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			info.append("Version: " + packageInfo.versionName + "("
					+ packageInfo.versionCode + ")\n");
			info.append("Android: " + android.os.Build.VERSION.RELEASE + "("
					+ android.os.Build.MODEL + ")\n");
			info.append("FATAL Exception: " + ex.getMessage() + "\n");

			StackTraceElement[] stacks = ex.getStackTrace();
			for (int i = 0; i < stacks.length; i++) {
				info.append(stacks[i].toString() + "\n");
			}

			// append the tail of the logcat buffer captured at crash time
			info.append("Logcat Buffer Text = "
					+ LogManager.getInstance().getLogcat(
							(int) (AppInfo2.getTraceSize(context) / 100L)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
			return "";
		}
		return info.toString();
	}

	/**
	 * Uploads a tracker of type CRASH_REPORT_DEFAULT through LogRecord.sendTracker, with trace
	 * upload turned on in the option.
	 */
	public void sendCrashReport() {
		UploadExtraInfo extraInfo = new UploadExtraInfo();
		extraInfo.setClog("asd");
		extraInfo.setExtraInfo("gfdfg");
		UploadOption option = new UploadOption();
		option.setIsUploadTrace(true);
		LogRecord.sendTracker(extraInfo, option, new Tracker(
				TrackerType.CRASH_REPORT_DEFAULT, "3.4", "skyword", "123",
				"33:22:11"), null);
	}

}
