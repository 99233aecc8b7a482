/*
 * Enumerates video scaling modes with codes 0 to 3, converted both ways through getValue and
 * getObjectByValue.
 */
package com.iqiyi.player.nativemediaplayer;

public enum VideoScale {
	VS_Original(0x00000000),
	VS_Four_Three(0x00000001),
	VS_Sixteen_Nine(0x00000002),
	VS_Overspread(0x00000003);
	
	private final int value;
	private VideoScale(int value){
		
		this.value = value;
	}
	
	public final int getValue(){
		
		return (this.value);
	}
	
	static public VideoScale getObjectByValue(int value){
		
		// Unknown codes fall back to VS_Original, the same result as code 0.
		switch(value){

		case 0x00000000:
			return(VS_Original);
		case 0x00000001:
			return(VS_Four_Three);
		case 0x00000002:
			return(VS_Sixteen_Nine);
		case 0x00000003:
			return(VS_Overspread);
		default:
			return(VS_Original);
		}
	}
}
