/*
 * Static flags plus thin wrappers over android.util.Log.
 */
package com.velreren.sdk.plugin.util;

import android.util.Log;

/**
 * Log switches and output of the plugin loader. Every switch is off unless the host turns it on.
 */
public final class PluginLog {
    /**
     * The methods below never read these flags; code that logs checks them itself, as
     * PluginManager does with debug.
     */
    public static boolean debug;
    public static boolean trace;
    public static boolean isDebug;
    public static boolean isVerbose;
    public static boolean debugEnabled;
    public static boolean soLibDebugEnabled;

    private PluginLog() {
    }

    /**
     * log and debug both write at debug level. info and error write unconditionally at their own
     * levels, and error includes the stack trace.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
