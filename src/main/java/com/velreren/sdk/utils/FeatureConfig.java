/*
 * Names the AppInfo extra for feature flags and writes it into an extras map.
 */
package com.velreren.sdk.utils;

import java.util.Map;

/**
 * The features the host asks the plugins for, passed in the AppInfo extras.
 */
public final class FeatureConfig {
    /** The extra that holds the feature flags, e.g. "2" for the SDK player. */
    public static final String KEY_FEATURE_FLAGS = "feature_flags";

    private FeatureConfig() {
    }

    public static void setFeatureFlags(Map<String, String> extras, String flags) {
        // Replaces any earlier flags; the map must be mutable, such as the one later passed to
        // AppInfo.putExtras.
        extras.put(KEY_FEATURE_FLAGS, flags);
    }
}
