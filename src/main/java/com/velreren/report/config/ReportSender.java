/*
 * Runs feedback and tracker reports one at a time on a single background thread. The submit
 * methods send only a form, through FeedbackRunnable or TrackerRunnable. The upload methods also
 * send a form first, and only if the form is accepted do they build a gzip stream. That stream
 * holds a header followed by the log sections chosen in UploadOption, and it goes to uploadLog.
 * uploadLog lets a transfer start only when lastUploadTime is 0 or more than a minute old. It
 * attaches a callback that resets that time, may clear the log directory and posts the result to
 * the main thread.
 */
package com.velreren.report.config;

import android.content.Context;
import android.util.Log;

import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.LogRecordHelper;
import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.log.LogHelper;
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

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ReportSender {

    /**
     * Created when the class loads, so getInstance normally returns this object without building a
     * new one.
     */
    private static ReportSender instance = new ReportSender();

    /**
     * A pool of one thread runs queued tasks strictly in submission order, so uploads never
     * overlap. Its threads are named by TrackerThreadFactory.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1, new TrackerThreadFactory());
    /**
     * Replaced with a new stream by each upload task. Only the single worker thread writes it.
     */
    private ByteArrayOutputStream buffer;
    /**
     * Time in milliseconds when the last transfer started, with 0 meaning none is pending.
     * FeedbackCallback and TrackerCallback reset it to 0 on both success and failure.
     */
    public static long lastUploadTime = 0;

    public static ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    /**
     * Flow: send the feedback form, then, if it is accepted, compress the header and log sections
     * and pass them to uploadLog as type 1. Form rejections and build exceptions reach the
     * listener on the worker thread.
     */
    public void uploadFeedback(final UploadExtraInfo extraInfo, final UploadOption option, final Feedback feedback, final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    FeedbackForm form = FeedbackSender.getInstance().getForm(feedback);

                    UploadResult result = null;
                    result = FeedbackSender.getInstance().sendFeedbackForm(form);

                    // A refused form ends the task; only its listener, if any, is told.
                    if (!result.getCode().equals("A00000")) {
                        if (listener != null) {
                            listener.sendReportFailed(result.getCode());
                        }
                        return;
                    }
                    try {

                        // Missing CDN info in extraInfo is filled from FeedbackSender before the
                        // header is written. The change stays on the caller's extraInfo object.
                        if ("".equals(extraInfo.getCDNInfo()) || extraInfo.getCDNInfo() == null) {
                            extraInfo.setCDNInfo(FeedbackSender.getInstance().getCDNInfo());
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        buffer = new ByteArrayOutputStream();
                        GZIPOutputStream gos = new GZIPOutputStream(buffer);
                        // Header layout: report id, the word speed_test, then
                        // extraInfo.toString(), joined by "&=fb=&". It is written before any log
                        // section.
                        stringBuilder
                                .append(result.getReportId())
                                .append("&=fb=&")
                                .append("speed_test")
                                .append("&=fb=&")
                                .append(extraInfo.toString());
                        FileHelper.writeString(stringBuilder.toString(), gos);
                        // Sections are appended in a fixed order (iQiyi buffer, logcat, trace),
                        // each only if its option is set.
                        if (option.isUploadIqiyiBuffer()) {
                            LogHelper.writeIqiyiBuffer(gos);
                        }

                        if (option.isUploadLogcat()) {
                            LogHelper.writeLogcat(gos);
                        }
                        if (option.isUploadTrace()) {
                            LogHelper.writeTrace(gos);
                        }

                        // The gzip stream is handed over while still open, together with the
                        // buffer it writes into.
                        uploadLog(result, listener, option, gos, buffer, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.sendReportFailed(e.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Queues a form-only feedback send with no log payload.
     */
    public void submitFeedback(Feedback feedback, IFeedbackResultListener iFeedbackResultListener) {
        if (executor != null) {
            executor.execute(new FeedbackRunnable(feedback, iFeedbackResultListener));
        }
    }

    /**
     * Same flow as uploadFeedback, but it uses the tracker sender, a different header and type 2.
     * It does not fill CDN info.
     */
    public void uploadTracker(final UploadExtraInfo extraInfo, final UploadOption option, final Tracker tracker, final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerForm form = TrackerSender.getInstance().getForm(tracker);
                    UploadResult result = null;
                    result = TrackerSender.getInstance().sendTrackerForm(form);

                    if (!result.getCode().equals("A00000")) {
                        if (listener != null) {
                            listener.sendReportFailed(result.getCode());
                        }
                        return;
                    }
                    try {

                        StringBuilder stringBuilder = new StringBuilder();
                        buffer = new ByteArrayOutputStream();
                        GZIPOutputStream gos = new GZIPOutputStream(buffer);

                        // Header layout: business type, report id, the word log_content, then
                        // extraInfo.toString(), joined by "&=naja=&".
                        stringBuilder.append(TrackerConfig._BIZTYPE)
                                .append("&=naja=&")
                                .append(result.getReportId())
                                .append("&=naja=&")
                                .append("log_content")
                                .append("&=naja=&")
                                .append(extraInfo.toString());
                        FileHelper.writeString(stringBuilder.toString(), gos);
                        if (option.isUploadIqiyiBuffer()) {
                            LogHelper.writeIqiyiBuffer(gos);
                        }

                        if (option.isUploadLogcat()) {
                            LogHelper.writeLogcat(gos);
                        }
                        if (option.isUploadTrace()) {
                            LogHelper.writeTrace(gos);
                        }
                        uploadLog(result, listener, option, gos, buffer, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.sendReportFailed(e.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Queues a form-only tracker send with no log payload.
     */
    public void submitTracker(Tracker tracker, IFeedbackResultListener iFeedbackResultListener) {
        if (executor != null) {
            executor.execute(new TrackerRunnable(tracker, iFeedbackResultListener));
        }
    }

    /**
     * Called by the transfer callbacks after a successful upload. The log directory is cleared
     * only when the option asks for deletion and the directory exists. Errors are printed, not
     * thrown.
     */
    public void deleteFilesAfterUpload(UploadOption option) {
        if (option != null && option.isUploadFileDelete()) {
            if (FileHelper.getLogDirectory(getContext()) != null) {
                try {
                    FileHelper.clearLogDirectory(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same clearing as deleteFilesAfterUpload, but it ignores upload options.
     */
    public void clearFiles() {
        if (FileHelper.getLogDirectory(getContext()) != null) {
            try {
                FileHelper.clearLogDirectory(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // type 2 uploads as tracker, type 1 as feedback; at most one upload per minute
    private void uploadLog(UploadResult reportId, IFeedbackResultListener listener, UploadOption option, OutputStream gos, OutputStream buffer, int type) {
        Log.v("LogRecord/LogcatRecordingService", "Has go into uploadlog");
        // Example: with lastUploadTime 100000, a call at 130000 gives 30000, which is not over
        // 60000, so nothing is sent and no callback is created. A call at 170001 gives 70001, so
        // it sends.
        if (lastUploadTime == 0 || System.currentTimeMillis() - lastUploadTime > 60 * 1000) {
            lastUploadTime = System.currentTimeMillis();
            // Any type other than 1 or 2 records the time but starts no transfer.
            if (type == 2) {
                TrackerSender.getInstance().update(gos, buffer, new TrackerCallback(this, option, reportId, listener));
            } else if (type == 1) {
                FeedbackSender.getInstance().update(gos, buffer, new FeedbackCallback(this, option, reportId, listener));
            }
        }
    }

    /**
     * Uses the context stored by LogRecordHelper.init, which must run first for file clearing to
     * find the log directory.
     */
    public Context getContext() {
        return LogRecordHelper.getContext();
    }
}
