package com.velreren.video.player.type;

/**
 * Subclasses must supply the app key and channel code; player type, hardware decoding, ads and the
 * 4K/1080P definitions have overridable defaults.
 */
public abstract class PlayerConfig {
    public enum LoginType {
        SUB_ACCOUNT,
        THIRD_PARTY,
    }

    public abstract String getDefaultKeyId();

    public abstract String getDefaultPartnerId();

    public PlayerType2 getPlayerType() {
        return PlayerType2.NATIVE_PLAYER_SAFE_MODE;
    }

    public boolean isHardwareDecodeEnabled() {
        return true;
    }

    public boolean isAdEnabled() {
        return true;
    }

    public boolean is4kSupported() {
        return false;
    }

    public boolean is1080pSupported() {
        return true;
    }

    public LoginType getLoginType() {
        return LoginType.SUB_ACCOUNT;
    }
}
