package com.velreren.video.player.type;

/**
 * Subclasses must supply the app key and channel code; player type, hardware decoding and ads have
 * overridable defaults.
 */
public abstract class PlayerConfig {
    public enum LoginType {
        SUB_ACCOUNT,
        THIRD_PARTY,
    }

    public abstract String getAppKey();

    public abstract String getChannelCode();

    public PlayerType2 getPlayerType() {
        return PlayerType2.NATIVE_PLAYER_SAFE_MODE;
    }

    public boolean isHardwareDecodeEnabled() {
        return true;
    }

    public boolean isAdEnabled() {
        return true;
    }
}
