/*
 * Turns the outcome of a feedback log upload into listener calls on the main thread. Either
 * outcome first calls the sender's resetValue. On success it then asks the sender to delete
 * uploaded files according to the option, and posts a SuccessNotifier pairing the upload's
 * response id with the info from the earlier form result; on failure it posts a FailureNotifier
 * with the code.
 */
package com.velreren.report;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.IFeedbackCallback;

class FeedbackCallback implements IFeedbackCallback {
    private LogRecordSender sender;
    private UploadOption option;
    private UploadResult result;
    private IFeedbackResultListener listener;

    FeedbackCallback(LogRecordSender sender, UploadOption option, UploadResult result,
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
        // A null fail code becomes an empty string, so the listener never receives null.
        if (code == null) {
            code = "";
        }
        new Handler(Looper.getMainLooper()).post(
                new FailureNotifier(listener, code));

    }
}
