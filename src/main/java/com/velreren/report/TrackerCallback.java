/*
 * Turns the result of a tracker log upload into listener calls posted to the main thread's looper.
 * Before either outcome it calls the sender's resetValue. On success it asks the sender to delete
 * uploaded files according to the option, then posts a SuccessNotifier carrying the upload's
 * response id with the info from the earlier form result.
 */
package com.velreren.report;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.tracker.ITrackerCallback;

class TrackerCallback implements ITrackerCallback {
    private LogRecordSender sender;
    private UploadOption option;
    private UploadResult result;
    private IFeedbackResultListener listener;

    TrackerCallback(LogRecordSender sender, UploadOption option, UploadResult result,
                           IFeedbackResultListener listener) {
        this.sender = sender;
        this.option = option;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response_id) {
        sender.resetValue();
        Log.v("LogRecord/LogRecordSender", " SUCCESS");
        sender.deleteUploadFiles(option);
        new Handler(Looper.getMainLooper()).post(
                new SuccessNotifier(listener, response_id, result.getInfo()));
    }

    @Override
    public void onFail(String failCode) {
        sender.resetValue();
        Log.v("LogRecord/LogRecordSender", " Fail and Fail code is " + failCode);
        String code = failCode;
        // A null fail code is passed on to FailureNotifier as an empty string.
        if (code == null) {
            code = "";
        }
        new Handler(Looper.getMainLooper()).post(
                new FailureNotifier(listener, code));
    }
}
