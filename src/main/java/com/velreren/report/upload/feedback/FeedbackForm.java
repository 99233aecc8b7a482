/*
 * Wraps the encoded body built by FeedbackSender.getForm; only code in this package can construct
 * one.
 */
package com.velreren.report.upload.feedback;

/**
 * The url-encoded feedback form.
 */
public class FeedbackForm {
    final String body;

    FeedbackForm(String body) {
        this.body = body;
    }
}
