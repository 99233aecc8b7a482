package com.iqiyi.player.nativemediaplayer;

/**
 * The current player information handed to the native side by SetCurrentPlayerInfo.
 */
public class PlayerInfo {
}
