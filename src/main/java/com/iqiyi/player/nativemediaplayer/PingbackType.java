/*
 * Gives each pingback kind a fixed integer code, 0 to 2, through getValue.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PingbackType {
	PingbackTypeVV(0), PingbackTypeStuck(1), PingbackTypeTiming(2);
	
	private final int value;

    public final int getValue() {
        return value;
    }
    PingbackType(int value) {
        this.value = value;
    }
}
