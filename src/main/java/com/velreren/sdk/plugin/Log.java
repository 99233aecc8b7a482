/*
 * Thin wrapper over android.util.Log for the plugin services.
 */
package com.velreren.sdk.plugin;

/**
 * Log output of the plugin services; VERBOSE is off unless the host turns it on.
 */
public final class Log {
    public static boolean VERBOSE;

    private Log() {
    }

    /**
     * Writes unconditionally; VERBOSE is not read here, so a caller that wants the switch must
     * check it.
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
