/*
 * Recovers the host's AppInfo from a Bundle and never returns null.
 */
package com.velreren.sdk.plugin.server.utils;

import android.os.Bundle;

import com.velreren.sdk.plugin.AppInfo;

/**
 * Reads what the plugin services are given in Intent extras.
 */
public final class DataUtils {
    /** The extra that holds the host's AppInfo. */
    public static final String KEY_APP_INFO = "app_info";

    private DataUtils() {
    }

    /** The AppInfo in the extras, or an empty one. */
    public static AppInfo getAppInfo(Bundle extras) {
        // A null Bundle and a missing key both fall through to a fresh AppInfo with no host
        // version and no extras.
        AppInfo info = extras == null ? null : (AppInfo) extras.getSerializable(KEY_APP_INFO);
        return info == null ? new AppInfo() : info;
    }
}
