/*
 * Gives PlatformApi the HAIXIN type, so all three request values read from that constant.
 */
package com.velreren.tvapi.platform.smarttv;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the HAIXIN platform. */
public class SmartTvPlatform extends PlatformApi {
	public SmartTvPlatform() {
		super(PlatformType.HAIXIN);
	}
}
