/*
 * PlayerConfig with a fixed key and partner id that keeps the safe-mode native player.
 */
package com.velreren.video.player.type;

public final class DefaultPlayerConfig extends PlayerConfig {
    @Override
    public final String getDefaultKeyId() {
        return "YOUR_APP_KEY";
    }

    @Override
    public final String getDefaultPartnerId() {
        return "49";
    }

    @Override
    public final PlayerType2 getPlayerType() {
        return PlayerType2.NATIVE_PLAYER_SAFE_MODE;
    }

    @Override
    public final boolean isAdEnabled() {
        // Unlike the base class, this config turns off both ads and hardware decoding.
        return false;
    }

    @Override
    public final boolean isHardwareDecodeEnabled() {
        return false;
    }
}
