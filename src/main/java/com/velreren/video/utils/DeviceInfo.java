/*
 * Static pass-throughs: the app key is the default key id of SdkVersion's core, and the MAC
 * address is whatever DeviceUtils.getMacAddress finds.
 */
package com.velreren.video.utils;

import android.content.Context;

import com.velreren.video.player.SdkVersion;

/**
 * What the TV API's user lookup needs of the device: the app key of the player configuration and the MAC address.
 */
public final class DeviceInfo {
	private DeviceInfo() {
	}

	public static String getAppKey() {
		return SdkVersion.getCore().getDefaultKeyId();
	}

	public static String getMacAddress(Context context) {
		return DeviceUtils.getMacAddress(context);
	}
}
