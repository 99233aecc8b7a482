/*
 * Defines what every plugin entry class must supply: setup with host and plugin contexts, identity
 * strings, an optional upgrade offer, and features looked up by an integer flag. Besides these
 * abstract methods, it keeps one exception listener through which the plugin reports its own
 * failures.
 */
package com.velreren.sdk.plugin;

import android.content.Context;

import java.util.Map;

/**
 * The entry class of a plugin. The plugin loader builds it through its public no-argument
 * constructor, initializes it, asks it for upgrades and for its features.
 */
public abstract class AbsPluginProvider {
    /**
     * Only one listener is kept: a later setOnExceptionListener replaces it, and passing null
     * turns reporting off.
     */
    private OnExceptionListener onExceptionListener;

    /**
     * @param hostContext the host's context
     * @param pluginContext the context of the plugin's file
     * @param args "lib_dir": the folder of the plugin's native libraries
     */
    public abstract void initialize(Context hostContext, Context pluginContext, Map<String, String> args,
            AppInfo appInfo);

    /**
     * PluginManager.getFeature picks the first provider whose id equals the requested one.
     */
    public abstract String getId();

    public abstract String getName();

    public abstract String getVersionName();

    /** The upgrade this plugin offers, or null. */
    public abstract VersionInfo fetchUpgradeInfo();

    /** The feature for the flag (e.g. 2, the SDK player), or null. */
    public abstract Object getFeature(int flag);

    public void setOnExceptionListener(OnExceptionListener listener) {
        onExceptionListener = listener;
    }

    /** A plugin reports a failure of its own here; the loader then marks this version failed. */
    protected void notifyException(Throwable e) {
        // With no listener set, the failure is dropped silently.
        if (onExceptionListener != null) {
            onExceptionListener.onException(this, e);
        }
    }

    public interface OnExceptionListener {
        void onException(AbsPluginProvider provider, Throwable e);
    }
}
