/*
 * Names each platform; all constants share a single set of getters.
 */
package com.velreren.tvapi.type;

/**
 * The platform a client runs as. Each sends its VRS requests with the agent type "28" (the TV
 * client); the passport platform code and key come from the host app's own settings and are
 * empty here.
 */
public enum PlatformType {
	NORMAL, ANDROID_PHONE, IPHONE, ALIVIP, BOYUANANHUI, HAIXIN, HOLATEKVIP, LENOVOSHIYUNVIP,
	SKYWORTH_VIPPROJECT, STORMTV, TCL_GOLIVE, VR, YIDONGANHUI, YIDONGZHEJIANG, YINHEBOYUAN,
	YINHEBOYUANNATION, YINHESHANDONG, YINHEVIP;

	public String getAgentType() {
		// The same for every constant, so platforms differ only by name in what these getters
		// return.
		return "28";
	}

	public String getCode() {
		// Empty for every platform, and getKey below is empty as well.
		return "";
	}

	public String getKey() {
		return "";
	}
}
