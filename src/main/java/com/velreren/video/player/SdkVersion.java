/*
 * Holds one shared PlayerConfig, a DefaultPlayerConfig created when the class loads, and returns
 * fixed version and build-code strings.
 */
package com.velreren.video.player;

import com.velreren.video.player.type.DefaultPlayerConfig;
import com.velreren.video.player.type.PlayerConfig;

@SuppressWarnings("unused")
public final class SdkVersion {
    private static PlayerConfig core;

    static {
        core = new DefaultPlayerConfig();
    }

    public static final PlayerConfig getCore() {
        return core;
    }

    public static String getVersion() {
        return "1.8";
    }

    public static String getBuildCode() {
        return "151030";
    }
}
