/*
 * Report types for the tracker form; each constant's name is what gets sent as the type value.
 */
package com.velreren.report.upload.tracker;

public enum TrackerType {
    CRASH_REPORT_DEFAULT
}
