/*
 * Value object for the host version and a string map of extras. copy makes one instance mirror
 * another, and putExtras merges more settings in.
 */
package com.velreren.sdk.plugin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the host tells the plugins about itself: its version (plugin files and records are kept per
 * host version) and extra settings. Serializable, so it travels in Intent extras.
 */
public class AppInfo implements Serializable {
    private String hostVersion;
    /**
     * The reference is final, so copy and putExtras change the map's contents rather than replace
     * it. HashMap and String are both serializable, which keeps the whole object serializable.
     */
    private final HashMap<String, String> extras = new HashMap<>();

    public AppInfo() {
    }

    public AppInfo(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    public void copy(AppInfo other) {
        hostVersion = other.hostVersion;
        // Clearing first drops keys that only this instance had, e.g. {a=1, b=2} copying {a=3}
        // ends as {a=3}.
        extras.clear();
        extras.putAll(other.extras);
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public void putExtras(Map<String, String> values) {
        // A value under an existing key overwrites the earlier one; values must be non-null.
        extras.putAll(values);
    }

    @Override
    public String toString() {
        return "AppInfo(hostVersion=" + hostVersion + ", extras=" + extras + ")";
    }
}
