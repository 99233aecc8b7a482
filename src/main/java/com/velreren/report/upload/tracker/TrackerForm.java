/*
 * Wraps the encoded body built by TrackerSender.getForm; only code in this package can construct
 * one.
 */
package com.velreren.report.upload.tracker;

/**
 * The url-encoded tracker form.
 */
public class TrackerForm {
    final String body;

    TrackerForm(String body) {
        this.body = body;
    }
}
