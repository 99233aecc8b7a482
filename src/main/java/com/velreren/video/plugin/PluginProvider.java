/*
 * Answers the plugin framework's queries with fixed identity values. It also gives out one
 * PlayerFeature, made with the provider, for the player feature flag and nothing else.
 */
package com.velreren.video.plugin;

import android.content.Context;

import com.velreren.sdk.player.ISdkFeature;
import com.velreren.sdk.plugin.AbsPluginProvider;
import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.VersionInfo;

import java.util.Map;

/**
 * The entry class of the player plugin (assets/plugin/pluginplayer-player-1.0.apk): it carries this
 * SDK's player, {@link com.velreren.video.player.QiyiVideoPlayer}, as the {@link ISdkFeature}.
 */
public class PluginProvider extends AbsPluginProvider {
    private final PlayerFeature feature = new PlayerFeature();

    /**
     * Nothing is read from the host here; the feature gets its context only when
     * PlayerFeature.initialize is called.
     */
    @Override
    public void initialize(Context hostContext, Context pluginContext, Map<String, String> args, AppInfo appInfo) {
    }

    @Override
    public String getId() {
        return "pluginplayer";
    }

    @Override
    public String getName() {
        return "player";
    }

    @Override
    public String getVersionName() {
        return "1.0";
    }

    /** No upgrade host is known to this plugin: upgrades come from the host's IUpgradeCallable. */
    @Override
    public VersionInfo fetchUpgradeInfo() {
        return null;
    }

    @Override
    public Object getFeature(int flag) {
        // Every call with this flag gets the same PlayerFeature, so its players and passport are
        // shared; any other flag gets null.
        return flag == ISdkFeature.FEATURE_QIYISDKPLAYER ? feature : null;
    }
}
