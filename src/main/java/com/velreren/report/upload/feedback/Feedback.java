/*
 * Immutable value object with four app and device strings for the feedback form.
 */
package com.velreren.report.upload.feedback;

/**
 * What the feedback form tells the host about the app and the device.
 */
public class Feedback {
    /**
     * Package-private, so FeedbackSender.getForm reads the fields directly; none of them is
     * checked for null.
     */
    final String version;
    final String vendor;
    final String uuid;
    final String mac;

    public Feedback(String version, String vendor, String uuid, String mac) {
        this.version = version;
        this.vendor = vendor;
        this.uuid = uuid;
        this.mac = mac;
    }
}
