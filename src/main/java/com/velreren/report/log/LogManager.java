/*
 * A process-wide singleton that owns a local logcat recorder and a LogController buffer, both set
 * to circular mode in init. init must run before any other call, since the recorder, controller
 * and context uses all depend on the fields it sets. The write methods add framed sections to a
 * caller's stream. They read a saved file when it has content and otherwise fall back to a live
 * logcat dump or a fresh trace read. getLog and trim return the in-memory logs cut down to their
 * newest part, and the level methods route messages into the controller.
 */
package com.velreren.report.log;

import android.content.Context;
import android.util.Log;

import com.velreren.report.LogRecordSender;
import com.velreren.report.info.AppInfo2;
import com.velreren.report.util.FileUtils2;
import com.velreren.report.crash.trace.TraceReader;
import com.velreren.report.listener.hub.ListenerHub;
import com.velreren.report.log.core.LogController;
import com.velreren.report.log.format.LogUtils;
import com.velreren.report.log.logcat.LogcatRecorder;
import com.velreren.report.log.logcat.util.LogcatProcess;
import com.velreren.report.log.logcat.util.LogcatServiceUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class LogManager {
	public static enum BufferMode {
		CIRCULAR, LINKED;
		public static BufferMode[] copyValues() {
			return values().clone();
		}
	}
	
	public static enum LogSource {
		LOGCAT, IQIYI, ALL;
		public static LogSource[] copyValues() {
			return values().clone();
		}
	}
	private LogcatRecorder logcatRecorder;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static LogManager instance;
	private LogController logController;
	
	public static LogManager getInstance() {
		if(instance == null) {
			synchronized (LogManager.class) {
				if(null == instance) {
					instance = new LogManager();
				}
			}
		}
		return instance;
	}
	
	private Context context;
	
	/**
	 * Calling init again replaces the recorder and controller. It always ends in
	 * initRecording(false), which clears the saved log files and starts the local recorder.
	 */
	public void init(Context x) {
		this.context = x;
		
		logcatRecorder = new LogcatRecorder(context);
		logController = new LogController();
		logcatRecorder.setBufferMode(BufferMode.CIRCULAR);
		logController.setBufferMode(BufferMode.CIRCULAR);
		initRecording(false, this.context);
	}
	
	
	/**
	 * Writes a one-shot logcat dump to the stream.
	 */
	public void writeLogcatDump(OutputStream os) {
		// The -d flag makes logcat print its current buffer and exit instead of streaming; an
		// IOException is only printed.
		List<String> command = LogcatProcess.newCommand();
		command.add("-d");

		try {
			LogcatProcess.run(command, os);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void writeIqiyiLog(OutputStream os) {
		FileUtils2.writeString(
				"*************************LogRecord Iqiyi Log Begin*************************\n",
				os);
		// 此处输出日志缓存区内容到文件
		logController.flush(false);

		String msg;
		// The controller was flushed first so that entries still held in memory reach this file
		// (index 2), which is copied with AppInfo2.getIqiyiSize as its limit.
		File file = FileUtils2.getFile(context, 2);

		if (null != file && file.exists()) {
			if (file.length() > 0L) {
				FileUtils2.writeFile(file, AppInfo2.getIqiyiSize(context),
						1, os);
			} else {
				msg = "Iqiyi.length() = " + file.length();
				Log.v("LogRecord/LogManager", msg);
				FileUtils2.writeString("Iqiyi.length() = 0", os);
			}
		} else {
			msg = "iqiyi file is not exist";
			Log.v("LogRecord/LogManager", msg);
			FileUtils2.writeString(msg, os);
		}

		FileUtils2
		.writeString(
				"*************************Iqiyi Log End*************************\n",
				os);
	}
	
	
	public void writeLogcatLog(OutputStream os) {
		FileUtils2
		.writeString(
				"*************************LogRecord Logcat Begin*************************\n",
				os);
		
		// The local recorder is enabled exactly when the logcat service is not running, so the two
		// do not record at the same time.
		logcatRecorder.setEnabled(!LogcatServiceUtil.isRunning(context));

		File f = FileUtils2.getFile(context, 0);

		// When the saved logcat file is empty or absent, the section is filled from a one-shot
		// live logcat dump instead.
		if (null != f && f.exists()) {
			if (f.length() > 0L) {
				Log.v("LogRecord/LogManager",
						"Logcat file.length() = " + f.length());
				FileUtils2.writeFile(f, AppInfo2.getLogcatSize(context),
						1, os);
			} else {
				Log.v("LogRecord/LogManager",
						"writeLogcatProcessToOutputStream , beacuse Logcat file.length() = "
								+ f.length());
				writeLogcatDump(os);
			}
		} else {
			Log.v("LogRecord/LogManager", " Logcat file is not exist");
			writeLogcatDump(os);
		}
		FileUtils2
		.writeString(
				"*************************Logcat End*************************\n",
				os);
	}
	
	
	public void writeTraceLog(OutputStream os) {
		FileUtils2
		.writeString(
				"*************************LogRecord Trace Begin*************************\n",
				os);
		// When trace file index 1 is empty, the traces are read again through TraceReader; when it
		// is absent, only a notice is written.
		File f = FileUtils2.getFile(context, 1);
		if (null != f && f.exists()) {
			if (f.length() > 0) {
				FileUtils2.writeFile(f, AppInfo2.getTraceSize(context),
						0, os);
			} else {
				Log.v("LogRecord/LogManager", "trace.length() = " + f.length()
						+ ", so write TraceHelper.getTraceString()");
				FileUtils2.writeString(TraceReader.readTraces(), os);
			}
		} else {
			String msg = " trace file is not exist";
			Log.v("LogRecord/LogManager", msg);
			FileUtils2.writeString(msg, os);
		}
		FileUtils2
		.writeString(
				"\n*************************Trace End*************************",
				os);
	}
	
	
	
	
	
	public String getLog(LogSource source) {
		StringBuffer str = new StringBuffer();
		// The switch covers the single sources; ALL falls to default and is handled after it,
		// giving the logcat text followed by the controller dump.
		switch (source) {
		case LOGCAT:
			str.append(logcatRecorder.getText());
			break;
		case IQIYI:
			str.append(logController.dump());
			break;
		default:
			break;
		}
		if (source == LogSource.ALL) {
			str.append(logcatRecorder.getText()).append(logController.dump());
		}
		return str.toString();
	}

	public void disable(LogSource source) {
		// For the controller source this only flushes buffered entries and does not turn the
		// controller off; ALL disables the recorder and flushes.
		switch (source) {
		case LOGCAT:
			logcatRecorder.setEnabled(false);
			break;
		case IQIYI:
			logController.flush(false);
			break;
		default:
			break;
		}
		if (source == LogSource.ALL) {
			logcatRecorder.setEnabled(false);
			logController.flush(false);
		}
	}
	
	
	
	/**
	 * param filesize : kb
	 * 
	 * @return String
	 */
	public String getAll(int filesize) {
		String logInfo = getLog(LogSource.ALL);
		String templogInfo = trim(filesize, logInfo);
		return templogInfo;
	}

	public String getLogcat(int filesize) {
		String logInfo = getLog(LogSource.LOGCAT);
		String templogcatInfo = trim(filesize, logInfo);
		return templogcatInfo;
	}

	public String getIqiyi(int filesize) {
		String logInfo = getLog(LogSource.IQIYI);
		String templogcatInfo = trim(filesize, logInfo);
		return templogcatInfo;
	}

	private static String trim(int filesize, String logInfo) {
		// filesize is in units of 1024 characters, and only the newest part is kept. With filesize
		// 2 the limit is 2048, so a 5000-character log becomes substring(2952, 5000). A null log
		// gives a single space.
		filesize = filesize << 10;
		String templogcatInfo = null;
		if (logInfo != null) {
			int size = logInfo.length();
			String msg = "logsize = " + logInfo.length();
			Log.v("LogRecord/LogManager", msg);
			if (logInfo.length() > filesize) {
				templogcatInfo = logInfo.substring(size - filesize, size);
			} else {
				templogcatInfo = logInfo;
			}
			String msg1 = "templogcatsize = " + templogcatInfo.length();
			Log.v("LogRecord/LogManager", msg1);
		} else {
			templogcatInfo = " ";
		}
		return templogcatInfo;
	}
	
	public void toggleLogcat(boolean enable, Context context) {
		LogcatServiceUtil.switchService(enable, context);
	}
	
	public void initRecording(boolean enable, Context context) {
		// If the logcat service runs, the local recorder is stopped first. With enable false the
		// files are cleared, the recorder is started again and LogRecordSender.sendEnabled is set
		// true. Otherwise the hub listener is told that gathering succeeded.
		boolean logcatServiceon = LogcatServiceUtil.isRunning(context);
		Log.v("LogRecord/LogManager", "Is logcatService running: "
				+ logcatServiceon);
		if (logcatServiceon) {
			logcatRecorder.stop();
		}
		if (!enable) {
			// if not enable, clear the log file
			FileUtils2.clear(this.context);
			// and use local logcat
			logcatRecorder.start();
			LogRecordSender.sendEnabled = true;
		
		} else {
			ListenerHub.getInstance().getListener().gatherRecordSuccess();
		
		}
	}

	public void debug(String tag, String msg, Throwable throwable) {
		// Each level method passes the message and throwable to LogUtils with the shared
		// controller, so the output lands in the buffer that getLog dumps.
		LogUtils.debug(logController, tag, msg, throwable);
	}

	public void error(String tag, String msg, Throwable throwable) {
		LogUtils.error(logController, tag, msg, throwable);
	}

	public void info(String tag, String msg, Throwable throwable) {
		LogUtils.info(logController, tag, msg, throwable);
	}

	public void verbose(String tag, String msg, Throwable throwable) {
		LogUtils.verbose(logController, tag, msg, throwable);
	}

	public void warn(String tag, String msg, Throwable throwable) {
		LogUtils.warn(logController, tag, msg, throwable);
	}
	
	
	public String getLogcatBuffer() {
		return logcatRecorder.getBuffer();
	}
	
	
	public LogcatRecorder getLogcatRecorder() {
		return logcatRecorder;
	}

	public Context getContext() {
		// This only logs when init has not yet set the context, and it still returns null then;
		// TraceReader calls it to get its size limit.
		if (null == context) {
			Log.v("LogRecord/LogManager", "mContext is  null");
		}
		return context;
	}
	
}
