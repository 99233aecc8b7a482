/*
 * Enumerates system player command codes 0 to 0x0B and converts between constant and int through
 * getValue and getObjectByValue; each code equals its constant's declaration position.
 */
package com.iqiyi.player.nativemediaplayer;

public enum SystemPlayerCmd {
	SYS_Cmd_Unknown(0x00000000),

	SYS_Cmd_ReadyToStart(0x00000001),
	SYS_Cmd_Started(0x00000002),
	SYS_Cmd_Paused(0x00000003),
	SYS_Cmd_Resumed(0x00000004),
	SYS_Cmd_Seeked(0x00000005),
	SYS_Cmd_PlayEnd(0x00000006),
	SYS_Cmd_Stopped(0x00000007),
	SYS_Cmd_BufferingBegin(0x00000008),
	SYS_Cmd_BufferingEnd(0x00000009),
	SYS_Cmd_BufferingCompleted(0x0000000A),	
	SYS_Cmd_OnError(0x0000000B);
	
	private final int value;
	private SystemPlayerCmd(int value){
		
		this.value = value;
	}
	
	public final int getValue(){
		
		return (this.value);
	}
	
	static public SystemPlayerCmd getObjectByValue(int value){
		
		// Codes outside 0 to 0x0B, such as 0x0C, return SYS_Cmd_Unknown, the same constant as code
		// 0; a constant added without a matching case also ends up here.
		switch(value){
		
		case 0x00000000:
			return(SYS_Cmd_Unknown);
		case 0x00000001:
			return(SYS_Cmd_ReadyToStart);
		case 0x00000002:
			return(SYS_Cmd_Started);
		case 0x00000003:
			return(SYS_Cmd_Paused);
		case 0x00000004:
			return(SYS_Cmd_Resumed);
		case 0x00000005:
			return(SYS_Cmd_Seeked);
		case 0x00000006:
			return(SYS_Cmd_PlayEnd);
		case 0x00000007:
			return(SYS_Cmd_Stopped);
		case 0x00000008:
			return(SYS_Cmd_BufferingBegin);
		case 0x00000009:
			return(SYS_Cmd_BufferingEnd);
		case 0x0000000A:
			return(SYS_Cmd_BufferingCompleted);
		case 0x0000000B:
			return(SYS_Cmd_OnError);
		default:
			return(SYS_Cmd_Unknown);
		}
	}
}
