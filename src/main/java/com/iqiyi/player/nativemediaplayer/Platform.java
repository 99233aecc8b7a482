/*
 * Lists client platforms, each with a fixed integer code; P_Mobile, code 100, is the
 * P2PEnvironment default.
 */
package com.iqiyi.player.nativemediaplayer;

public enum Platform {
	P_TV(3), P_Ipad(4), P_Iphone(5), P_GPhone(6), P_GPad(7), P_GStick(8), P_Mobile(100);
	
	private final int value;

    public final int getValue() {
        return value;
    }
    Platform(int value) {
        this.value = value;
    }
}
