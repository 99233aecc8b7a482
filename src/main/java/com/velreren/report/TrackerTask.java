/*
 * Submits a tracker form with no log upload, as a job on the sender's executor. The listener, if
 * non-null, is called directly on that worker thread. It gets sendReportFailed with the returned
 * code when that code differs from A00000; otherwise it gets sendReportSuccess with the response
 * id and info.
 */
package com.velreren.report;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.UploadResult;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.upload.tracker.TrackerForm;
import com.velreren.report.upload.tracker.TrackerSender;

class TrackerTask implements Runnable {
    private Tracker tracker;
    private IFeedbackResultListener listener;

    TrackerTask(Tracker tracker, IFeedbackResultListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void run() {
        TrackerForm form = TrackerSender.getInstance().getForm(tracker);
        UploadResult result = TrackerSender.getInstance().sendTrackerForm(form);
        if (listener == null) return;

        if (!result.getCode().equals("A00000")) {
            listener.sendReportFailed(result.getCode());
        } else {
            listener.sendReportSuccess(result.getResponseId(), result.getInfo());
        }
    }
}
