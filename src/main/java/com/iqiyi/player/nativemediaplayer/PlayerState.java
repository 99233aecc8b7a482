/*
 * Maps player states to the codes 0 to 3 and back.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayerState {
    PS_Idle(0),
    PS_Playing(1),
    PS_Paused(2),
    PS_Stopped(3);
    private final int value;
    PlayerState(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return value;
    }
    
    public static PlayerState getObjectByValue(int value) {
    	switch(value) {
    	case 0:
    		return PS_Idle;
    	case 1:
    		return PS_Playing;
    	case 2:
    		return PS_Paused;
    	case 3:
    		return PS_Stopped;
    	default:
    		// Unknown codes, for example 7, come back as PS_Idle, the same result as code 0.
    		return PS_Idle;
    	}
    }
}
