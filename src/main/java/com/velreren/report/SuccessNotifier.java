/*
 * Runnable that delivers a response id and an info string to the listener's success method when
 * run, skipping a null listener; the upload callbacks post it to the main looper.
 */
package com.velreren.report;

import com.velreren.report.listener.IFeedbackResultListener;

class SuccessNotifier implements Runnable {
    private IFeedbackResultListener listener;
    private String reportId;
    private String reportInfo;

    SuccessNotifier(IFeedbackResultListener listener, String reportId, String reportInfo) {
        this.listener = listener;
        this.reportId = reportId;
        this.reportInfo = reportInfo;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.sendReportSuccess(reportId, reportInfo);
        }
    }
}
