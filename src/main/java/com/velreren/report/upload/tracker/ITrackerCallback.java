/*
 * Receives the outcome of TrackerSender.update: the report id on success, or the failing code.
 */
package com.velreren.report.upload.tracker;

public interface ITrackerCallback {
    public void onSuccess(String reportId);

    public void onFail(String code);
}
