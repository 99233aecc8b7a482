/*
 * Immutable value object for the tracker form: a report type plus four app and device strings.
 */
package com.velreren.report.upload.tracker;

/**
 * What the tracker form tells the host: the report type, the app and the device.
 */
public class Tracker {
    /**
     * Read directly by TrackerSender.getForm in the same package; type must be non-null because
     * its name() is called there.
     */
    final TrackerType type;
    final String version;
    final String vendor;
    final String uuid;
    final String mac;

    public Tracker(TrackerType type, String version, String vendor, String uuid, String mac) {
        this.type = type;
        this.version = version;
        this.vendor = vendor;
        this.uuid = uuid;
        this.mac = mac;
    }
}
