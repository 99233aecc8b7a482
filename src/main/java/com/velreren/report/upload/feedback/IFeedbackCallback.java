/*
 * Receives the outcome of FeedbackSender.update: the report id on success, or the failing code.
 */
package com.velreren.report.upload.feedback;

public interface IFeedbackCallback {
    public void onSuccess(String reportId);

    public void onFail(String code);
}
