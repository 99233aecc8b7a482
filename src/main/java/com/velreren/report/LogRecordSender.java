/*
 * Runs feedback and tracker submissions on one background daemon thread. The full forms first send
 * the form, then build a gzip-compressed body of a delimited header plus the log sources chosen in
 * the UploadOption. They hand that body to the matching sender with a FeedbackCallback or
 * TrackerCallback, which later calls resetValue and deleteUploadFiles. The short forms send only
 * the form, through FeedbackTask or TrackerTask.
 */
package com.velreren.report;

import android.util.Log;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.log.LogManager;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.config.TrackerConfig;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.feedback.FeedbackForm;
import com.velreren.report.upload.feedback.FeedbackSender;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.upload.tracker.TrackerForm;
import com.velreren.report.upload.tracker.TrackerSender;
import com.velreren.report.util.FileUtils2;
import com.velreren.report.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;

/**
 * 发送反馈和tracker
 */

public class LogRecordSender {

    private static LogRecordSender instance = new LogRecordSender();
    /**
     * One thread means queued jobs run one at a time in submission order; daemon threads do not
     * keep the process alive.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1,
            new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread th = new Thread(r);
                    th.setDaemon(true);
                    th.setName("Feedback-schedule.");
                    return th;
                }
            });
    private ByteArrayOutputStream byteStream;

    /**
     * Public flag that LogRecord.cancelSendReport and resetValue set back to true; this class only
     * ever sets it to true.
     */
    public static boolean sendEnabled = true;

    public static LogRecordSender getInstance() {
        if (instance == null) {
            instance = new LogRecordSender();
        }
        return instance;
    }

    /**
     * Full feedback flow: the form is sent first, then the compressed log body is uploaded. The
     * listener hears back either from here on an early failure, or later from FeedbackCallback.
     */
    public void sendFeedback(final UploadExtraInfo customData, final UploadOption isUpload,
                             final Feedback info, final IFeedbackResultListener listener) {
        // With no executor the request is dropped and the listener is never called.
        if (executor == null)
            return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UploadResult result;
                OutputStream stream;

                FeedbackForm form = FeedbackSender.getInstance().getForm(info);
                result = FeedbackSender.getInstance().sendFeedbackForm(form);

                // without a listener a failed form still goes on to the upload
                if (!result.getCode().equals("A00000") && null != listener) {
                    listener.sendReportFailed(result.getCode());
                    return;
                }
                Log.v("LogRecord/LogRecordSender", "updateFeedbackContent");

                StringBuilder sb = new StringBuilder();
                // A null customData or isUpload throws inside this block and reaches the catch, so
                // the listener gets the exception text instead of the job dying silently.
                try {
                    //如果TrackerInfo中没有这个字段,则获取默认配置
                    if ("".equals(customData.getCDNInfo()) || customData.getCDNInfo() == null) {
                        customData.setCDNInfo(FeedbackSender.getInstance().getCDNInfo());
                    }
                    //存储PostData
                    byteStream = new ByteArrayOutputStream();
                    stream = new GZIPOutputStream(byteStream);

                    // Header written before the log data: response id r1 gives
                    // r1&=fb=&speed_test&=fb=& followed by customData's toString, taken after the
                    // CDN default was filled in.
                    sb.append(result.getResponseId()
                            + "&=fb="
                            + "&speed_test"
                            + "&=fb=&");
                    sb.append(customData.toString());
                    FileUtils2.writeToStream(sb.toString(), stream);

                    // Enabled sources are appended to the same compressed stream in the order
                    // checked here: app log buffer, logcat, then trace file.
                    if (isUpload.isUploadIqiyiBuffer()) {
                        Log.i("LogRecord/LogRecordSender", "writeIqiyiLogToOutputStream ");
                        LogManager.getInstance().writeIqiyiLogToOutputStream(stream);
                    }
                    if (isUpload.isUploadLogcat()) {
                        Log.i("LogRecord/LogRecordSender", "writeLogcatToOutputStream ");
                        LogManager.getInstance().writeLogcatToOutputStream(stream);

                    }
                    if (isUpload.isUploadTrace()) {
                        Log.i("LogRecord/LogRecordSender", "writeTraceFileToOutputStream ");
                        LogManager.getInstance().writeTraceFileToOutputStream(stream);
                    }

                    // Type 1 selects the feedback sender; the form result is carried along so the
                    // success callback can report its info.
                    uploadLog(result, listener, isUpload, stream, byteStream, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != listener) {
                        listener.sendReportFailed(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Form-only feedback: no log body is built, and FeedbackTask calls the listener on the
     * executor thread rather than the main thread.
     */
    public void sendFeedback(Feedback info,
                             IFeedbackResultListener listener) {
        if (executor == null) return;
        executor.execute(new FeedbackTask(info, listener));
    }

    /**
     * Tracker counterpart of the full sendFeedback; it does not fill in a default CDN value and
     * passes type 2 to uploadLog.
     */
    public void sendTracker(final UploadExtraInfo customData, final UploadOption isUpload,
                            final Tracker info, final IFeedbackResultListener listener) {
        if (executor == null)
            return;
        executor.execute(new Runnable() {
            public void run() {
                UploadResult result;
                OutputStream stream;

                TrackerForm form = TrackerSender.getInstance().getForm(info);
                result = TrackerSender.getInstance().sendTrackerForm(form);
                // without a listener a failed form still goes on to the upload
                if (!result.getCode().equals("A00000") && null != listener) {
                    listener.sendReportFailed(result.getCode());
                    return;
                }

                StringBuilder sb = new StringBuilder();
                try {
                    byteStream = new ByteArrayOutputStream();
                    stream = new GZIPOutputStream(byteStream);
                    // Tracker header is the business type, the response id and log_content, each
                    // followed by &=naja=&, then customData's text; id r1 gives
                    // <type>&=naja=&r1&=naja=&log_content&=naja=& plus customData.
                    sb.append(
                            TrackerConfig._BIZTYPE + "&=naja=&").append(
                            result.getResponseId()
                                    + "&=naja=&"
                                    + "log_content"
                                    + "&=naja=&").append(
                            customData.toString());
                    FileUtils2.writeToStream(sb.toString(), stream);

                    if (isUpload.isUploadIqiyiBuffer()) {
                        LogManager.getInstance().writeIqiyiLogToOutputStream(stream);
                    }
                    if (isUpload.isUploadLogcat()) {
                        LogManager.getInstance().writeLogcatToOutputStream(stream);
                    }
                    if (isUpload.isUploadTrace()) {
                        LogManager.getInstance().writeTraceFileToOutputStream(stream);
                    }

                    uploadLog(result, listener, isUpload, stream, byteStream, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != listener) {
                        listener.sendReportFailed(e.toString());
                    }
                }
            }
        });
    }

    public void sendTracker(Tracker info,
                            IFeedbackResultListener listener) {
        if (executor == null) return;
        executor.execute(new TrackerTask(info, listener));
    }

    /**
     * Called by both callbacks after a successful upload; stored log files are removed only when
     * the option's delete flag is set.
     */
    public void deleteUploadFiles(UploadOption isUpload) {
        if (isUpload == null || !isUpload.isUploadFileDelete()) return;

        // Files are cleared only when a log file list comes back, and any exception from clearing
        // is printed and swallowed, so the success callback still notifies the listener.
        if (null != FileUtils2.getLogFiles(LogManager.getInstance().getContext())) {
            try {
                FileUtils2.clearFiles(LogManager.getInstance().getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // type 2 uploads a tracker, type 1 a feedback
    private void uploadLog(UploadResult result, IFeedbackResultListener listener,
                           UploadOption isUpload, OutputStream stream, OutputStream byteStream, int type) {
        Log.v("LogRecord/LogcatRecordingService", "Has go into uploadlog");
        // Any type other than 1 or 2 uploads nothing and no callback fires, so the listener is
        // never told.
        if (type == 2) {
            TrackerSender.getInstance().update(stream,
                    byteStream, new TrackerCallback(this, isUpload, result,
                            listener));
        } else if (type == 1) {
            FeedbackSender.getInstance().update(stream,
                    byteStream, new FeedbackCallback(this, isUpload, result,
                            listener));
        }
    }

    /**
     * Run by both callbacks, on success and on failure, before the listener is notified.
     */
    public void resetValue() {
        Log.v("LogRecord/LogRecordSender", "resetValue");
        // Clearing the crash flag lets the next LogRecord.init delete old log files, which it
        // skips while the flag is true.
        PreferenceStore.getInstance(LogManager.getInstance().getContext()).putBoolean("iscrash", false);
        sendEnabled = true;
    }
}
