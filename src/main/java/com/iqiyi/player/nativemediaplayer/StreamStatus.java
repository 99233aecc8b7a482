/*
 * Lists stream states with int codes 0 to 4, read through getValue; unlike the other enums here,
 * it has no reverse lookup.
 */
package com.iqiyi.player.nativemediaplayer;

public enum StreamStatus {
	StreamStatus_Unknown(0x00000000),
	StreamStatus_Idle(0x00000001),
	StreamStatus_Running(0x00000002),
	StreamStatus_Paused(0x00000003),
	StreamStatus_Stoped(0x00000004);
	
	private final int value;
	private StreamStatus(int value){
		
		this.value = value;
	}
	
	public final int getValue(){
		
		return (this.value);
	}
}
