/*
 * Talks to the feedback host in two steps. First getForm turns a Feedback into an encoded query
 * string and sendFeedbackForm posts it. Then update sends the gzip and buffer streams and reports
 * the outcome through a callback. Every URL is built on ApiUrls.feedbackUrl, and getCDNInfo
 * resolves that same URL's host to an address. One eagerly created shared instance serves all
 * callers and holds no state.
 */
package com.velreren.report.upload.feedback;

import android.net.Uri;

import com.velreren.report.upload.UploadResult;
import com.velreren.tvapi.ApiUrls;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the feedback form, then the gzip log body, to the feedback host.
 */
public class FeedbackSender {
    private static FeedbackSender instance = new FeedbackSender();

    public static FeedbackSender getInstance() {
        return instance;
    }

    public FeedbackForm getForm(Feedback feedback) {
        // Uri.Builder percent-encodes each value and joins the pairs with & in the order they were
        // appended. For example, version "1.0" and vendor "a b" give version=1.0&vendor=a%20b&…
        return new FeedbackForm(new Uri.Builder()
                .appendQueryParameter("version", feedback.version)
                .appendQueryParameter("vendor", feedback.vendor)
                .appendQueryParameter("uuid", feedback.uuid)
                .appendQueryParameter("mac", feedback.mac)
                .build().getEncodedQuery());
    }

    public UploadResult sendFeedbackForm(FeedbackForm form) {
        return UploadResult.post(ApiUrls.feedbackUrl + "feedback/form", "application/x-www-form-urlencoded",
                form.body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The address the feedback host resolves to, or "" when it does not resolve.
     */
    public String getCDNInfo() {
        try {
            // The name lookup can block, so this belongs off the UI thread. Any failure, such as a
            // malformed URL or an unknown host, ends in the empty string.
            return InetAddress.getByName(new URL(ApiUrls.feedbackUrl).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public void update(OutputStream gzip, OutputStream buffer, IFeedbackCallback callback) {
        UploadResult result = UploadResult.upload(ApiUrls.feedbackUrl + "feedback/upload", gzip, buffer);
        // The constant comes first, so a null code still reaches onFail. Exactly one callback
        // method runs, and it runs synchronously on the calling thread.
        if ("A00000".equals(result.getCode())) {
            callback.onSuccess(result.getReportId());
        } else {
            callback.onFail(result.getCode());
        }
    }
}
