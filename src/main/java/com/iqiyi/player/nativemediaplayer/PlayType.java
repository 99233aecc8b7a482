/*
 * Names the play types; unlike the sibling enums, its constants carry no explicit codes.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayType {
	E_PlayType_Unknown,
	E_PlayType_Native,
	E_PlayType_RealSystem,
}
