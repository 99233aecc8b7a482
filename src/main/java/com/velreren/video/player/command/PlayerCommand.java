/*
 * Commands sent to the player; stopping is the only one defined.
 */
package com.velreren.video.player.command;

public enum PlayerCommand {
    PLAYER_STOP
}
