/*
 * Player implementations a PlayerConfig can select; the base default is NATIVE_PLAYER_SAFE_MODE.
 */
package com.velreren.video.player.type;

public enum PlayerType2 {
    SYSTEM_PLAYER,
    NATIVE_PLAYER_NATIVE_MODE,
    NATIVE_PLAYER_SAFE_MODE,
    ;
}
