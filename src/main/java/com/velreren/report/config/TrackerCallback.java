/*
 * Receives the outcome of a gzipped tracker log transfer started by ReportSender.uploadLog. It
 * resets the upload throttle, may clear log files, and relays the result to the listener on the
 * main thread.
 */
package com.velreren.report.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.tracker.ITrackerCallback;

class TrackerCallback implements ITrackerCallback {
    private UploadOption option;
    private UploadResult result;
    private IFeedbackResultListener listener;
    private ReportSender sender;

    TrackerCallback(ReportSender sender, UploadOption option, UploadResult result, IFeedbackResultListener listener) {
        this.sender = sender;
        this.option = option;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String reportId) {
        // Reopens uploadLog's one-per-minute window, so a following tracker or feedback upload is
        // not skipped.
        ReportSender.lastUploadTime = 0;
        Log.v("LogRecord/LogRecordSender", " SUCCESS");
        // Files are deleted before the listener is notified, and only on success.
        sender.deleteFilesAfterUpload(option);
        new Handler(Looper.getMainLooper()).post(new SuccessNotifier(listener, reportId, result.getReportInfo()));
    }

    @Override
    public void onFail(String code) {
        ReportSender.lastUploadTime = 0;
        Log.v("LogRecord/LogRecordSender", " Fail and Fail code is " + code);
        // Turns a null failure code into an empty string before it is posted to the listener.
        if (code == null) {
            code = "";
        }
        new Handler(Looper.getMainLooper()).post(new FailureNotifier(listener, code));
    }
}
