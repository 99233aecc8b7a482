/*
 * Submits a feedback form with no log upload, as a job on the sender's executor. The listener is
 * called directly on that worker thread, not posted to the main looper, and a null listener means
 * the result is dropped. Any code other than A00000 goes to sendReportFailed with that code;
 * otherwise sendReportSuccess gets the response id and info.
 */
package com.velreren.report;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.feedback.FeedbackForm;
import com.velreren.report.upload.feedback.FeedbackSender;

class FeedbackTask implements Runnable {
    private Feedback feedback;
    private IFeedbackResultListener listener;

    FeedbackTask(Feedback feedback, IFeedbackResultListener listener) {
        this.feedback = feedback;
        this.listener = listener;
    }

    @Override
    public void run() {
        FeedbackForm form = FeedbackSender.getInstance().getForm(feedback);
        UploadResult result = FeedbackSender.getInstance().sendFeedbackForm(form);
        if (listener == null) return;

        if (!result.getCode().equals("A00000")) {
            listener.sendReportFailed(result.getCode());
        } else {
            listener.sendReportSuccess(result.getResponseId(), result.getInfo());
        }
    }
}
