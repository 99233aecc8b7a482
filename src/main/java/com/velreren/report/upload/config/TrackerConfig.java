/*
 * Holds the business-type constant used in the tracker upload header.
 */
package com.velreren.report.upload.config;

public class TrackerConfig {
    /**
     * Business type that opens the tracker upload header.
     */
    public static final String _BIZTYPE = "player_sdk";
}
