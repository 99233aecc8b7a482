package com.velreren.report;

import android.content.Context;

import com.velreren.report.config.ReportSender;
import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.helper.LogRecordHelper;
import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.LogHelper;
import com.velreren.report.log.buffer.helper.LogWriter;
import com.velreren.report.log.logcat.util.LogcatReader;
import com.velreren.report.log.logcat.util.LogcatService;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.tracker.Tracker;

/**
 * Static facade over the log writer, the logging settings, the readers and the report sender;
 * callers use only these static methods.
 */
public class LogRecord {

    private final static String TAG = "LogRecord";

    /**
     * The level methods pass a null Throwable when none is given, so both overloads go to the same
     * writer call.
     */
    public static void v(String tag, String msg) {
        LogWriter.verbose(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable e) {
        LogWriter.verbose(tag, msg, e);
    }

    public static void d(String tag, String msg) {
        LogWriter.debug(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable e) {
        LogWriter.debug(tag, msg, e);
    }

    public static void i(String tag, String msg) {
        LogWriter.info(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable e) {
        LogWriter.info(tag, msg, e);
    }

    public static void w(String tag, String msg) {
        LogWriter.warn(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable e) {
        LogWriter.warn(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        LogWriter.error(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        LogWriter.error(tag, msg, e);
    }



    /**
     * register LogRecordListener
     */
    public static void registerLogRecordListener(ILogRecordListener iLogRecordListener) {
        // The registry is a singleton, and unregister takes no argument, so the listener
        // registered with it is dropped as a whole.
        ListenerRegistry.getInstance().register(iLogRecordListener);
    }

    /**
     * unregister LogRecordListener
     */
    public static void unregisterLogRecordListener() {
        ListenerRegistry.getInstance().unregister();
    }

    /**
     * start to record log
     * @param context context
     */
    public static void startRecord(Context context) {
        LogHelper.startLogcat(context);
    }

    /**
     * stop to record log
     * @param context context
     */
    public static void stopRecord(Context context) {
        LogHelper.stopLogcat(context);
    }

    /*
    initialize the log record service
     */
    public static void initLogRecordService(Context context) {

        // The context must be set before the writer starts, because the size setters below read it
        // back through LogRecordHelper.getContext().
        if (context != null) {
            LogRecordHelper.init(context);
            LogWriter.startWriter();
            // This is the first line written once the writer has started.
            LogWriter.verbose(TAG, "begin LogRecord Iqiyi", null);
        } else throw new NullPointerException("mContext is null");
    }

    /**
     * set max file size of LogRecord
     */
    public static void setRecordFileMaxSize(long size) {
        // The size setters depend on initLogRecordService having stored a context first.
        LogRecordSetting.getInstance().setRecordFileMaxSize(LogRecordHelper.getContext(), size);
    }

    /**
     * set max file size of each file in LogRecord
     */
    public static void setEachRecordFileMaxSize(long size) {
        LogRecordSetting.getInstance().setEachRecordFileMaxSize(LogRecordHelper.getContext(), size);
    }

    /**
     * set max size of iQiyi log which will be uploaded to server
     */
    public static void setUploadIqiyiRecordMaxSize(long size) {
        LogRecordSetting.getInstance().setIqiyiUploadRecordMaxSize(LogRecordHelper.getContext(), size);
    }

    /**
     * set max size of logcat which will be uploaded to server
     */
    public static void setUploadLogcatRecordMaxSize(long size) {
        LogRecordSetting.getInstance().setLogcatUploadRecordMaxSize(LogRecordHelper.getContext(), size);
    }

    /**
     * set max size of trace which will be uploaded to server
     */
    public static void setUploadTraceRecordMaxSize(long size) {
        LogRecordSetting.getInstance().setTraceUploadRecordMaxSize(LogRecordHelper.getContext(), size);
    }

    /**
     * set record timeout
     */
    public static void setRecordTimeout(long timeout) {
        // Only this setting takes no context.
        LogRecordSetting.getInstance().setRecordTimeout(timeout);
    }

    /**
     * return true if this phone is running monkey
     */
    public static boolean isMonkeyRunning(Context context) {
        return LogcatReader.isMonkeyRunning(context);
    }

    /**
     * @return LogCat Log + iQiyi Log
     */
    public static String getAllLog() {
        return LogHelper.getAllLogText();
    }
    /**
     * @return Iqiyi Log
     */
    public static String getIqiyiLog() {
        return LogHelper.getIqiyiLogText();
    }
    /**
     * @return logcat Log
     */
    public static String getLogcat() {
        return LogHelper.getLogcatSectionText();
    }

    /**
     * @param size
     * specified size
     * @return LogCat Log + iQiyi Log
     */
    public static String getSpecifiedSizeAllLog(int size) {
        // The size argument limits how much combined log text is returned.
        return LogHelper.getAllLogTail(size);
    }

    /**
     * @param size
     * specified size
     * @return Logcat Log
     */
    public static String getSpecifiedSizeLogcat(int size) {
        return LogHelper.getLogcatTail(size);
    }

    /**
     * @param size
     * specified size
     * @return IQiyi Log
     */
    public static String getSpecifiedSizeIqiyiLogBuffer(int size) {
        return LogHelper.getIqiyiLogTail(size);
    }

    /**
     * return if the logcat service is running
     */
    public static boolean checkIfServiceIsRunning(Context context) {
        return LogcatService.isServiceRunning(context);
    }

    /**
     * upload feedback to server
     */
    public static void sendFeedback(UploadExtraInfo extraInfo, UploadOption option, Feedback feedback, IFeedbackResultListener iFeedbackResultListener) {
        // These two overloads gzip the chosen log buffers and upload them after the form is
        // accepted; the two-argument overloads below send only the form.
        ReportSender.getInstance().uploadFeedback(extraInfo, option, feedback, iFeedbackResultListener);
    }

    /**
     * upload tracker to server
     */
    public static void sendTracker(UploadExtraInfo extraInfo, UploadOption option, Tracker tracker, IFeedbackResultListener iFeedbackResultListener) {
        ReportSender.getInstance().uploadTracker(extraInfo, option, tracker, iFeedbackResultListener);
    }

    /**
     * make feedback upload
     */
    public static void sendFeedback(Feedback feedback, IFeedbackResultListener iFeedbackResultListener) {
        ReportSender.getInstance().submitFeedback(feedback, iFeedbackResultListener);
    }
    /**
     * make tracker upload
     */
    public static void sendTracker(Tracker tracker, IFeedbackResultListener iFeedbackResultListener) {
        ReportSender.getInstance().submitTracker(tracker, iFeedbackResultListener);
    }


    /**
     * clear all files that are under log directory
     */
    public static void clearAllFiles() {
        // This clears the log directory whatever the upload options say.
        ReportSender.getInstance().clearFiles();
    }
}
