/*
 * Process-wide singleton created by initizlie and fetched through instance(). getFeature loads
 * every provider through PluginHelper on demand, then routes the request to the provider whose id
 * matches. After a non-empty load the provider list is cached, and all access to it goes through
 * the instance lock.
 */
package com.velreren.sdk.plugin.server;

import android.content.Context;

import com.velreren.sdk.plugin.AbsPluginProvider;
import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.server.helper.PluginHelper;
import com.velreren.sdk.plugin.util.PluginLog;

import java.util.List;

/**
 * The host's entry to the plugins: loads every plugin's provider once, through PluginHelper, and
 * hands out their features.
 */
public final class PluginManager {
    private static final String TAG = "PluginManager";
    /**
     * Stays null until initizlie runs, so instance() returns null before that.
     */
    private static PluginManager sInstance;

    private final PluginHelper pluginHelper;
    /**
     * Guarded by this instance's lock in getFeature; an empty list counts as not loaded.
     */
    private List<AbsPluginProvider> providers;

    private PluginManager(Context context, AppInfo appInfo) {
        pluginHelper = new PluginHelper(context, appInfo);
    }

    /** Sets the manager up; later calls keep the first one. */
    public static synchronized void initizlie(Context context, AppInfo appInfo) {
        if (sInstance == null) {
            sInstance = new PluginManager(context, appInfo);
        }
    }

    public static synchronized PluginManager instance() {
        return sInstance;
    }

    /**
     * The feature for the flag from the plugin with this id, or null when no such plugin loads.
     * The plugins are loaded once; while none has loaded, each call tries again.
     */
    public synchronized Object getFeature(String pluginId, int flag) {
        if (providers == null || providers.isEmpty()) {
            // Loading happens under the lock, so concurrent callers wait for one load instead of
            // starting their own.
            providers = pluginHelper.loadAllPluginProviders();
        }
        for (AbsPluginProvider provider : providers) {
            // pluginId must be non-null because equals is called on it. The first matching
            // provider answers, even when it returns null for the flag.
            if (pluginId.equals(provider.getId())) {
                return provider.getFeature(flag);
            }
        }
        if (PluginLog.debug) {
            PluginLog.log(TAG, "getFeature(" + pluginId + ", " + flag + ") no such plugin");
        }
        return null;
    }
}
