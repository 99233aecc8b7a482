/*
 * Overrides only the two package path getters; every other call reaches the host context through
 * ContextWrapper.
 */
package com.velreren.sdk.plugin.server.helper;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context handed to a plugin loaded from a file: the host's context, with the plugin's file
 * as its code and resource path.
 */
public final class PluginContext extends ContextWrapper {
    private final String pluginPath;

    public PluginContext(Context host, String pluginPath) {
        super(host);
        // Both getters return this same path, e.g. a plugin at plugin.apk reports plugin.apk for
        // both code and resources.
        this.pluginPath = pluginPath;
    }

    @Override
    public String getPackageCodePath() {
        return pluginPath;
    }

    @Override
    public String getPackageResourcePath() {
        return pluginPath;
    }
}
