/*
 * Enumerates player types, each tied to a fixed int code that getValue returns and
 * getObjectByValue turns back into a constant. The codes run from 0 to 0x0B, and each equals its
 * constant's declaration position.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayerType {
	AT_Unknown(0x00000000),
	AT_IQIYI(0x00000001),
	AT_PPS(0x00000002),
	AT_M3U8(0x00000003),
	AT_MP4(0x00000004),
	AT_LIVE(0x00000005),
	AT_LOCAL(0x00000006),
	AT_PFVS(0x00000007),
	AT_CLOUDVIDEO(0x00000008),
	AT_CLOUDQSV(0x00000009),
	AT_HLS(0x0000000A),
	AT_RTMP(0x0000000B);
	
	private final int value;
	private PlayerType(int value){
		
		this.value = value;
	}
	
	public final int getValue(){
		
		return (this.value);
	}
	
	static public PlayerType getObjectByValue(int value){
		
		// Any code outside 0 to 0x0B, for example 12 or -1, falls to AT_Unknown, as code 0 does,
		// so a new constant needs its own case here.
		switch(value){
		
		case 0x00000000:
			return(AT_Unknown);
		case 0x00000001:
			return(AT_IQIYI);
		case 0x00000002:
			return(AT_PPS);
		case 0x00000003:
			return(AT_M3U8);
		case 0x00000004:
			return(AT_MP4);
		case 0x00000005:
			return(AT_LIVE);
		case 0x00000006:
			return(AT_LOCAL);
		case 0x00000007:
			return(AT_PFVS);
		case 0x00000008:
			return(AT_CLOUDVIDEO);
		case 0x00000009:
			return(AT_CLOUDQSV);
		case 0x0000000A:
			return(AT_HLS);
		case 0x0000000B:
			return(AT_RTMP);
		default:
			return(AT_Unknown);
		}
	}
}
