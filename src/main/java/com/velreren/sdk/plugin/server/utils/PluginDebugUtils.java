/*
 * Maps debug switch names onto Java system properties.
 */
package com.velreren.sdk.plugin.server.utils;

/**
 * Debug switches that make the plugin services fail on purpose: the switch "name" is on when the
 * system property plugin.debug.name is "true".
 */
public final class PluginDebugUtils {

    private PluginDebugUtils() {
    }

    public static boolean needThrowable(String name) {
        // Boolean.getBoolean is true only when the property equals true, ignoring case; a missing
        // or other value gives false. For example, needThrowable("load") reads plugin.debug.load.
        return Boolean.getBoolean("plugin.debug." + name);
    }
}
