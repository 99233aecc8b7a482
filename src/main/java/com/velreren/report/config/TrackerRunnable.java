/*
 * Sends only the tracker form, with no log payload, on the ReportSender worker thread. It reports
 * the result to the listener directly on that thread.
 */
package com.velreren.report.config;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.upload.tracker.TrackerForm;
import com.velreren.report.upload.tracker.TrackerSender;

class TrackerRunnable implements Runnable {
    private Tracker tracker;
    private IFeedbackResultListener listener;

    TrackerRunnable(Tracker tracker, IFeedbackResultListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void run() {
        TrackerForm form = TrackerSender.getInstance().getForm(tracker);
        UploadResult result = null;
        result = TrackerSender.getInstance().sendTrackerForm(form);

        // With no listener, the form is still sent but its result is ignored.
        if (listener != null) {
            String code = result.getCode();
            // Any code other than A00000 is reported as the failure reason. Success passes the
            // report id and info from the form result.
            if (!code.equals("A00000")) {
                listener.sendReportFailed(result.getCode());
                return;
            }
            listener.sendReportSuccess(result.getReportId(), result.getReportInfo());
        }
    }
}
