/*
 * Runnable that hands a report id and report info to the listener's sendReportSuccess. It is
 * posted to the main thread by the transfer callbacks.
 */
package com.velreren.report.config;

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
        // A null listener makes the run do nothing.
        if (listener != null) {
            listener.sendReportSuccess(reportId, reportInfo);
        }
    }
}
