/*
 * Finds the MAC address, trying NetUtils first and the Wi-Fi connection second, and derives the
 * other ids from it. The device id and the register id are both StringUtil.hash of the normalised
 * address, so they are always equal.
 */
package com.velreren.video.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.iqiyi.player.nativemediaplayer.WhiteList;
import com.velreren.util.StringUtil;

/**
 * The device's identity for the TV API, the ads and the native player: its MAC address, and its device id, the MD5
 * of that address (what the native player gets as device_id).
 */
public final class DeviceUtils {
	private DeviceUtils() {
	}

	/** The wired (eth0) MAC address, else the Wi-Fi one; "" when there is none. */
	public static String getMacAddress(Context context) {
		String mac = NetUtils.getMacAddress();
		if (StringUtils.isAllEmpty(mac) && context != null) {
			// Fetched from the application context. A missing WifiManager, connection info or
			// address leaves the address empty.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
			mac = info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
		}
		return mac.trim();
	}

	/** The MD5 of the MAC address, lowercased and without separators. */
	public static String getMd5MacAddress(Context context) {
		// Lowercasing and removing -, : and . make forms such as 00:1A:2B:3C:4D:5E and
		// 00-1a-2b-3c-4d-5e both hash as 001a2b3c4d5e.
		return StringUtil.hash(getMacAddress(context).toLowerCase().replaceAll("[-:.]", ""));
	}

	public static String getDeviceId(Context context) {
		return getMd5MacAddress(context);
	}

	/** The id the device registers under. */
	public static String buildRegisterId(Context context) {
		return getDeviceId(context);
	}

	/** True when the device has a Dolby (E-AC-3) audio decoder, as the codec white list finds it. */
	public static boolean isDolbySupported() {
		return WhiteList.IsDolbySupported();
	}
}
