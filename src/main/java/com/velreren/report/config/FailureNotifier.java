/*
 * Runnable that passes its stored failure reason to the listener's sendReportFailed. It does
 * nothing if no listener was given. The transfer callbacks post it to the main thread.
 */
package com.velreren.report.config;

import com.velreren.report.listener.IFeedbackResultListener;

class FailureNotifier implements Runnable {
    private IFeedbackResultListener listener;
    private String failReason;

    FailureNotifier(IFeedbackResultListener listener, String failReason) {
        this.listener = listener;
        this.failReason = failReason;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.sendReportFailed(failReason);
        }
    }
}
