package com.velreren.report;

import android.content.Context;
import android.util.Log;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.hub.ListenerHub;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.logcat.util.LogcatProcess;
import com.velreren.report.log.logcat.util.LogcatServiceUtil;
import com.velreren.report.settings.AppInfo2;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.util.FileUtils2;
import com.velreren.report.util.PreferenceStore;

/**
 * LogRecord 的入口，用户的所有操作都在此完成
 */

public class LogRecord {

    /**
     * Set only by init; every method that passes context on gets null until init has run.
     */
    private static Context context;

    /*
	 * VERBOSE level is used for detailed information to show what exactly
	 * happened.
	 */
    public static void v(String tag, String msg) {
        // Each short overload passes a null Throwable to the three-argument form, so every level
        // goes through LogManager.
        v(tag, msg, null);
    }

    /*
     * VERBOSE level is used for detailed information to show what exactly
     * happened.
     */
    public static void v(String tag, String msg, Throwable tr) {
        LogManager.getInstance().logVerbose(tag, msg, tr);
    }

    /*
     * Appropriate for information that might be helpful for a developer when
     * having a look at the log messages
     */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /*
     * Appropriate for information that might be helpful for a developer when
     * having a look at the log messages
     */
    public static void d(String tag, String msg, Throwable tr) {
        LogManager.getInstance().logDebug(tag, msg, tr);
    }

	
	/*
	 * Appropriate for informational messages like initialization of processes
	 */

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }
	
	/*
	 * Appropriate for informational messages like initialization of processes
	 */

    public static void i(String tag, String msg, Throwable tr) {
        LogManager.getInstance().logInfo(tag, msg, tr);
    }
	
	/*
	 * Appropriate for unwanted behavior that can be handled
	 */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }
	
	/*
	 * Appropriate for unwanted behavior that can be handled
	 */
    public static void w(String tag, String msg, Throwable tr) {
        LogManager.getInstance().logWarn(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogManager.getInstance().logError(tag, msg, tr);
    }

    /**
     * Goes through ListenerHub; unregister takes no argument, so it removes whatever listener the
     * hub holds, not a particular one.
     */
    public static void registerLogRecordListener(ILogRecordListener l) {
        ListenerHub.getInstance().registerListener(l);
    }

    public static void unregisterLogRecordListener() {
        ListenerHub.getInstance().unregisterListener();
    }

    /**
     * Start recording.
     *
     * @param isRestart whether restart service.
     */
    public static void startRecord(boolean isRestart) {
        // Uses the stored context, so init must be called first.
        LogManager.getInstance().startRecord(isRestart, context);
    }

    /**
     * Calls {@link #startRecord(boolean)} with true.
     */
    public static void startRecord() {
        // The no-argument forms pass true; callers wanting the other behaviour must pass false
        // explicitly.
        startRecord(true);
    }

    public static void stopRecord(boolean isStop) {
        LogManager.getInstance().stopRecord(isStop, context);
    }

    public static void stopRecord() {
        stopRecord(true);
    }

    /**
     * Initializes recording; clears the previous log files unless the last run crashed.
     */

    public static void init(Context context) {
        // Fails fast here, because a null context would otherwise surface later inside the log
        // manager, preferences or file helpers.
        if (context == null) {
            throw new NullPointerException("mContext is null");
        }

        // Stored before LogManager.init so that the static setters and record calls that follow
        // use this context.
        LogRecord.context = context;
        LogManager.getInstance().init(context);

        // The "iscrash" flag defaults to false, so a first run with no stored flag also clears the
        // files; logs survive only when the flag was left true.
        if (!PreferenceStore.getInstance(context).getBoolean("iscrash", false)) {
            Log.v("LogRecord", "last time is not crash ,so clear files");
            FileUtils2.clearFiles(context);
        }
        // Logged after the clear so the opening entry is not wiped with the previous run's files.
        v("LogRecord", "begin LogRecord Iqiyi");
    }

    /**
     * These size and timeout setters hand the stored context to AppInfo2, so they too depend on
     * init having run.
     */
    public static void setRecordFileMaxSize(long fileSize) {
        AppInfo2.getInstance().setRecordFileMaxSize(context, fileSize);
    }

    public static void setEachRecordFileMaxSize(long fileSize) {
        AppInfo2.getInstance().setEachRecordFileMaxSize(context, fileSize);
    }

    public static void setUploadIqiyiRecordMaxSize(long fileSize) {
        AppInfo2.getInstance().setUploadIqiyiRecordMaxSize(context, fileSize);
    }

    public static void setUploadLogcatRecordMaxSize(long fileSize) {
        AppInfo2.getInstance().setUploadLogcatRecordMaxSize(context, fileSize);
    }

    public static void setUploadTraceRecordMaxSize(long fileSize) {
        AppInfo2.getInstance().setUploadTraceRecordMaxSize(context, fileSize);
    }

    public static void setRecordTimeout(long time) {
        AppInfo2.getInstance().setRecordTimeout(context, time);
    }

    /**
     * Takes its own context and does not read the stored one, so it can be called before init.
     */
    public static boolean isMonkeyRunning(Context context) {
        return LogcatProcess.isMonkeyRunning(context);
    }

    /**
     * Get all of iqiyi and logcat contents in the buffer.
     */
    public static String getAllLog() {
        return LogManager.getInstance().getLog(LogManager.LogSource.ALL);
    }

    /**
     * Get iqiyi log contents in the buffer.
     */
    public static String getIqiyiLog() {
        return LogManager.getInstance().getLog(LogManager.LogSource.IQIYI);
    }

    /**
     * Get the logcat contents in the buffer.
     */
    public static String getLogcat() {
        return LogManager.getInstance().getLog(LogManager.LogSource.LOGCAT);
    }

    /*
     * 获取iqiyi和logcat最新sizeInKB大小的信息
     * @param sizeInKB 想要获取的内容大小
     * @return 返回想要大小的内容
     * */
    public static String getSpecifiedSizeAllLog(int sizeInKB) {
        // sizeInKB is the amount of newest content to return, in kilobytes, as the existing
        // comments say.
        return LogManager.getInstance().getSpecifiedSizeAllLog(sizeInKB);
    }

    /*
     * 获取logcat最新sizeInKB大小的信息
     * @param sizeInKB 想要获取的内容大小
     * @return 返回想要大小的内容
     * */
    public static String getSpecifiedSizeLogcat(int sizeInKB) {
        return LogManager.getInstance().getSpecifiedSizeLogcat(sizeInKB);
    }

    /*
     * 获取iqiyi最新sizeInKB大小的信息
     * @param sizeInKB 想要获取的内容大小
     * @return 返回想要大小的内容
     * */
    public static String getSpecifiedSizeIqiyiLogBuffer(int sizeInKB) {
        return LogManager.getInstance().getSpecifiedSizeIqiyiLog(sizeInKB);
    }

    /**
     * Reads the stored context, so before init the check is made with null.
     */
    public static boolean checkIfServiceIsRunning() {
        return LogcatServiceUtil.isServiceRunning(context);
    }

    /**
     * Send Feedback, and listen for callback.
     *
     * @param customData   custom data info.
     * @param uploadOption custom choose the upload files.
     * @param info         info of feedback.
     * @param listener     result of feedback.
     */
    public static void sendFeedback(UploadExtraInfo customData,
                                    UploadOption uploadOption, Feedback info,
                                    IFeedbackResultListener listener) {
        // Queued on the sender's single worker thread; the call returns before the form is sent.
        LogRecordSender.getInstance().sendFeedback(customData, uploadOption, info, listener);
    }

    /**
     * Send Tracker, and listen for callback.
     *
     * @param customData   custom data info.
     * @param uploadOption custom choose the upload files.
     * @param info         info of rtc tracker.
     * @param listener     result of feedback.
     */

    public static void sendTracker(UploadExtraInfo customData,
                                   UploadOption uploadOption, Tracker info,
                                   IFeedbackResultListener listener) {
        LogRecordSender.getInstance().sendTracker(customData, uploadOption, info, listener);
    }

    /**
     * Send Feedback, and listen for callback.
     *
     * @param info     info of feedback.
     * @param listener get feedback result.
     */

    public static void sendFeedback(Feedback info, IFeedbackResultListener listener) {
        // The short overloads send only the form, with no log upload.
        LogRecordSender.getInstance().sendFeedback(info, listener);
    }

    /**
     * Send Tracker, and listen for callback.
     *
     * @param info     info of feedback.
     * @param listener get tracker result.
     */

    public static void sendTracker(Tracker info, IFeedbackResultListener listener) {
        LogRecordSender.getInstance().sendTracker(info, listener);
    }

    /**
     * Clears the log files and resets the send flag.
     */

    public static void cancelSendReport() {
        // Clears the log files and sets sendEnabled back to true, the same value resetValue sets
        // after an upload.
        FileUtils2.clearFiles(context);
        LogRecordSender.sendEnabled = true;
    }
}
