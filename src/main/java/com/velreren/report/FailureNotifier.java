/*
 * Runnable that passes a failure message to the result listener when run, skipping a null
 * listener; the upload callbacks post it to the main thread.
 */
package com.velreren.report;

import com.velreren.report.listener.IFeedbackResultListener;

class FailureNotifier implements Runnable {
    private IFeedbackResultListener listener;
    private String message;

    FailureNotifier(IFeedbackResultListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.sendReportFailed(message);
        }
    }
}
