/*
 * Sends only the feedback form, with no log payload, on the ReportSender worker thread. It calls
 * the listener directly on that thread rather than the main thread.
 */
package com.velreren.report.config;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.feedback.FeedbackForm;
import com.velreren.report.upload.feedback.FeedbackSender;

class FeedbackRunnable implements Runnable {
    private Feedback feedback;
    private IFeedbackResultListener listener;

    FeedbackRunnable(Feedback feedback, IFeedbackResultListener listener) {
        this.feedback = feedback;
        this.listener = listener;
    }

    @Override
    public void run() {
        FeedbackForm form = FeedbackSender.getInstance().getForm(feedback);

        UploadResult result = null;
        result = FeedbackSender.getInstance().sendFeedbackForm(form);

        // Without a listener, the result is never examined.
        if (listener != null) {
            String code = result.getCode();
            // Only the code A00000 counts as success. Any other code is passed to the listener as
            // the failure reason, and the report id and info are delivered only on success.
            if (!code.equals("A00000")) {
                listener.sendReportFailed(result.getCode());
                return;
            }
            listener.sendReportSuccess(result.getReportId(), result.getReportInfo());
        }

    }
}
