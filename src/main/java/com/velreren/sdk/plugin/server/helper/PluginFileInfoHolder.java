/*
 * Contract for a store of PluginExtras keyed by plugin id; putPluginExtra sets one key for one
 * plugin.
 */
package com.velreren.sdk.plugin.server.helper;

import java.util.Map;

/**
 * Holds the per-plugin settings (PluginExtras) that PluginUtils reads and writes.
 */
public interface PluginFileInfoHolder {
    void putPluginExtra(String pluginId, String key, Object object);

    Map<String, PluginExtras> getPluginExtras();
}
