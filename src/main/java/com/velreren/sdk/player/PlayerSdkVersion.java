/*
 * Builds the version string from two constants: "2.0" + "." + "40685" gives "2.0.40685".
 */
package com.velreren.sdk.player;

class PlayerSdkVersion {
	public static String getMagorVersion(){
		return "2.0";
	}
	public static String getSvnVersion(){
		return "40685";
	}
	public static String getVersion(){
		return getMagorVersion() + "." + getSvnVersion();
	}
	
}
