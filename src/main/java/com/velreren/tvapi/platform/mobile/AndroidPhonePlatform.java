/*
 * Builds a PlatformApi over ANDROID_PHONE; all three request values are read from that constant.
 */
package com.velreren.tvapi.platform.mobile;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the ANDROID_PHONE platform. */
public class AndroidPhonePlatform extends PlatformApi {
	public AndroidPhonePlatform() {
		super(PlatformType.ANDROID_PHONE);
	}
}
