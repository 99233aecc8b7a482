/*
 * Reads logcat output line by line into a bounded log queue and manages how that reading starts
 * and ends. initQueue must run first, because addLine, clearQueue, stopQueue and readLogs all use
 * the queue manager and executor it creates. onHandleIntent then blocks in a read loop until the
 * reader returns null or the static isKilled flag is set by stopRecording, the timeout timer or
 * killLogcatProcess. onDestroy cleans up afterwards and restarts the recording service when the
 * reader ended on its own.
 */
package com.velreren.report.log.logcat;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.velreren.report.config.AppInfo2;
import com.velreren.report.util.FileUtils2;
import com.velreren.report.util.PreferenceStore;
import com.velreren.report.crash.trace.TraceReader;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.manager.ListenerHub;
import com.velreren.report.listener.listenerImpl.DefaultLogRecordListener;
import com.velreren.report.log.LogManager.BufferMode;
import com.velreren.report.log.queue.LogExecutor;
import com.velreren.report.log.buffer.LogBuffer;
import com.velreren.report.log.circular.CircularQueueExecutor;
import com.velreren.report.log.linked.LinkedQueueExecutor;
import com.velreren.report.log.logcat.reader.LogcatReader;
import com.velreren.report.log.logcat.helper.LogcatProcess;
import com.velreren.report.log.logcat.helper.LogcatServiceUtil;
import com.velreren.report.log.queue.QueueManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LogcatRecorder {

	private static final String TAG = "LogRecord/LogcatController";
	/**
	 * Static, so it is shared by every instance and by the timer callback; the read loop checks it
	 * after each line, and killLogcatProcess uses it so the reader is stopped at most once.
	 */
	public static boolean isKilled = false;

	private static Object killLock = new Object();
	private boolean isLogcatOpen = true; // 日志记录是否开启

	/**
	 * 2000 * 8 = 16000 entries, passed to QueueManager as the queue's capacity.
	 */
	private static final int QUEUE_CAPACITY = 2000 * 8;

	private Context mContext;
	private LogcatReader mLogcatReader;
	private String mLine;                    //读出的一行log
	private ILogRecordListener mRecordListener; //日志录制监听器

	private LogExecutor mQueueExcutor; //日志队列控制者
	private QueueManager<String> mQueueManager;
	/**
	 * Set when the reader returns null without being killed; onDestroy then stops and restarts the
	 * recording service.
	 */
	private boolean isServiceExitUnusual = false; //服务非正常退出
	private LinkedBlockingQueue<String> mLogWriterQue;
	private LogBuffer<String> mQueueBuffer;

	private long startTime;
	private long endTime;
	private long traceTime;
	/**
	 * Set only by the timer's onFinish; onDestroy reads it to choose between discarding the logs
	 * and saving a trace.
	 */
	boolean isTimeout = false;
	private CountDownTimer mTimeoutTimer;

	/**
	 * 辅助管理日志采集线程类
	 */
	public LogcatRecorder(Context context) {
		this.mContext = context;
	}


	public void resetServiceExitUnusual(){
		isServiceExitUnusual=false;
	}
	/**
	 * 执行接受到的命令
	 *
	 * @param hasToast 是否提示对话框
	 */
	public void onHandleIntent(boolean hasToast) {

		try {
			Log.v(TAG, "onHanleIntent hasToast = " + hasToast);
			// Only runs started with hasToast and a positive stored or default timeout get a
			// timer.
			if (isLogcatOpen && hasToast) { //生成超时计时器
				long timeout = PreferenceStore.getInstance(mContext)
						.getLong("record_timeout",
								AppInfo2.getDefaultTimeout(mContext));
				if (timeout > 0) {
					//超时:30mins
					mTimeoutTimer = new CountDownTimer(1000 * 60 * 30, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							// isKilled ends the read loop after its next line, and isTimeout tells
							// onDestroy to discard the logs.
							isKilled = true;
							isTimeout = true;
						}
					}.start();
				}
			}

			try {
				mLogcatReader = new LogcatReader();
				// Cleared after the reader is built, so a kill left over from an earlier run does
				// not end this run at once.
				isKilled = false;
			} catch (Exception e) {
				Log.v(TAG, "Exception = " + e);
			}

			// readLine is evaluated before isKilled, so after a kill one more line may be read and
			// dropped; a null line ends the loop whatever the flag says.
			while ((mLine = mLogcatReader.readLine()) != null && !isKilled) {
				addLine(mLine);
			}

			// A null line means logcat ended without being killed; the marker line records the
			// break in the log.
			if (mLine == null) {                        ////服务非正常退出
				Log.v(TAG, " mLogcatReader line  is = " + mLine);
				isServiceExitUnusual = true;
				addLine(">>>>>>>>>>>>>>>>>>logcat_process_exist_unusual>>>>>>>>>>>>>>>>>>>>");
			}
		} catch (Exception ex) {
			Log.v(TAG, "onHanleIntent unexpected exception", ex);
			return;
		} finally {
			// Runs on every exit path, including the early return in the catch, so the timer
			// cannot fire after reading stops.
			if (mTimeoutTimer != null) {
				mTimeoutTimer.cancel();
			}
			killLogcatProcess();
			Log.v(TAG, "logrecord ended");
		}
	}


	/**
	 * 关闭日志记录
	 */
	public void stopRecording() {
		// The read loop notices this flag only when its next line arrives.
		isKilled = true;
		LogcatServiceUtil.stopRecordingService(mContext);
	}

	private void killLogcatProcess() {
		Log.i(TAG, "killProcess mIsKilled = " + isKilled);
		try {
			// isKilled is checked outside and again inside killLock, so the read loop's finally
			// and onDestroy's thread stop the reader only once; if the flag is already set, for
			// example by stopRecording or the timer, nothing is done.
			if (!isKilled) {
				synchronized (killLock) {
					Log.v(TAG, "mLogcatReader = " + mLogcatReader.toString());
					if (!isKilled && mLogcatReader != null) {

						mLogcatReader.stop();
						isKilled = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy(boolean hasToast) {
		try {
			Log.v(TAG, "OnDestory hasToast = " + hasToast);
			// Cleanup runs on a new thread, so onDestroy returns before the trace is saved or the
			// files are deleted.
			if (hasToast) {
				new Thread(new Runnable() {
					public void run() {
						killLogcatProcess();
						if (isTimeout) {
							clearQueue();
							FileUtils2.deleteLogFiles(mContext);
							if (ListenerHub.getInstance().getListener() != null) {
								ListenerHub.getInstance().getListener().logServiceTimeout();
								Log.v(TAG, "log运行时间太长，已自动关闭");
							}
						} else {
							startTime = System.currentTimeMillis();
							FileUtils2.saveTrace(mContext, TraceReader.read(), 1);
							endTime = System.currentTimeMillis();
							traceTime = endTime - startTime;
							Log.v(TAG, "normal gather tracetime = " + traceTime);
							startTime = System.currentTimeMillis();
						}

					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not hasToast was set, ending whichever process LogcatProcess
			// currently holds.
			if (LogcatProcess.getProcess() != null) {
				Log.v(TAG, "OnDestory to kill logcat process");
				LogcatProcess.destroyCurrent();
			}

			Log.v(TAG, "isServiceExitUnusual = " + isServiceExitUnusual);
			if (isServiceExitUnusual) {
				LogcatServiceUtil.stopRecordingService(mContext);
				LogcatServiceUtil.ensureRecordingService(false, mContext);

			}
		}
	}

	/**
	 * 初始化日志队列
	 *
	 * @param queueType BufferMode
	 */
	public void initQueue(BufferMode queueType) {
		//初始化一个默认的日志录制监听器
		mRecordListener = new DefaultLogRecordListener(mContext);
		ListenerHub.getInstance().setRecordListener(mRecordListener);
		Log.v(TAG, "logcatQueueType is = " + queueType);
		//init log queue first
		mQueueManager = new QueueManager<>(queueType, QUEUE_CAPACITY);
		mLogWriterQue = mQueueManager.getQueue();
		mQueueBuffer = new LogBuffer<String>(mLogWriterQue);
		///init log queue excutor
		switch (queueType) {
			case CIRCULAR:
				mQueueExcutor = new CircularQueueExecutor<String>(mLogWriterQue,
						mQueueBuffer);
				break;
			case LINKED:
				mQueueExcutor = new LinkedQueueExecutor<String>(mLogWriterQue,
						mQueueBuffer);
				break;

			default:
				break;
		}
		Log.v(TAG, "LogcatController mQueueExcutor init()");
		mQueueExcutor.init();
	}

	public void addLine(String line) {
		if (isLogcatOpen) {
			mQueueManager.put(line);  //日志写入队列
		}
	}

	public void clearQueue() {
		if (isLogcatOpen) {
			mQueueManager.clear();
		}
	}

	public synchronized void stopQueue(boolean stopNow) {
		if (isLogcatOpen) {
			mQueueExcutor.flush(0, stopNow);
		}
	}

	public synchronized String readLogs() {
		if (isLogcatOpen) {
			// When isLogcatOpen is false, the logs come from a one-off logcat dump instead of the
			// queue.
			return mQueueExcutor.dump(0, false);
		} else {
			final StringBuffer logBuffer = new StringBuffer();
			logBuffer.append(dumpLogcatBuffer());
			Log.v(TAG, "isLogcatOpen = " + isLogcatOpen);
			return logBuffer.toString();
		}
	}

	public String dumpLogcatBuffer() {
		Log.i(TAG, "getLogcatBufferStr");
		String dumpString = dumpLogcat();
		return dumpString;
	}

	private static String dumpLogcat() {
		BufferedReader reader = null;
		final StringBuilder content = new StringBuilder();
		try {
			final List<String> args = LogcatProcess.logcatArgs();
			// -d makes logcat print its current buffer and exit, so the read loop below ends
			// instead of blocking.
			args.add("-d");
			// execCommand stores the new process in LogcatProcess's shared static field, so the
			// destroyCurrent in finally ends this dump process and replaces whatever was held
			// there.
			reader = LogcatProcess.execCommand(args);
			String line;
			while ((line = reader.readLine()) != null)
				content.append(line).append("\n");
		} catch (IOException ex) {
			Log.v(TAG, "unexpected exception", ex);
		} finally {
			LogcatProcess.destroyCurrent();
			Log.v(TAG, "destroyed dump logcat process");
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Log.v(TAG, "unexpected exception", e);
				}
		}
		return content.toString();
	}

}
