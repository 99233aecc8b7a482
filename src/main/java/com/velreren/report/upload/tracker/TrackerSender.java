/*
 * Mirrors the feedback flow for tracker reports. getForm encodes a Tracker and sendTrackerForm
 * posts it to the tracker/form path. Then update sends the gzip and buffer streams to
 * tracker/upload and reports through an ITrackerCallback. All paths hang off ApiUrls.feedbackUrl,
 * and one eagerly created shared instance holds no state.
 */
package com.velreren.report.upload.tracker;

import android.net.Uri;

import com.velreren.report.upload.UploadResult;
import com.velreren.tvapi.ApiUrls;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends the tracker form, then the gzip log body, to the feedback host.
 */
public class TrackerSender {
    private static TrackerSender instance = new TrackerSender();

    public static TrackerSender getInstance() {
        return instance;
    }

    public TrackerForm getForm(Tracker tracker) {
        return new TrackerForm(new Uri.Builder()
                .appendQueryParameter("type", tracker.type.name())
                .appendQueryParameter("version", tracker.version)
                .appendQueryParameter("vendor", tracker.vendor)
                .appendQueryParameter("uuid", tracker.uuid)
                .appendQueryParameter("mac", tracker.mac)
                .build().getEncodedQuery());
    }

    public UploadResult sendTrackerForm(TrackerForm form) {
        return UploadResult.post(ApiUrls.feedbackUrl + "tracker/form", "application/x-www-form-urlencoded",
                form.body.getBytes(StandardCharsets.UTF_8));
    }

    public void update(OutputStream gzip, OutputStream buffer, ITrackerCallback callback) {
        UploadResult result = UploadResult.upload(ApiUrls.feedbackUrl + "tracker/upload", gzip, buffer);
        // Only the code A00000 counts as success; a null or any other code goes to onFail. The
        // callback runs on the calling thread.
        if ("A00000".equals(result.getCode())) {
            callback.onSuccess(result.getReportId());
        } else {
            callback.onFail(result.getCode());
        }
    }
}
