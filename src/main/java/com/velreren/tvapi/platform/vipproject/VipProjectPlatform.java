/*
 * Builds PlatformApi over SKYWORTH_VIPPROJECT; the sign key, source and parameter all come from
 * it.
 */
package com.velreren.tvapi.platform.vipproject;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the SKYWORTH_VIPPROJECT platform. */
public class VipProjectPlatform extends PlatformApi {
	public VipProjectPlatform() {
		super(PlatformType.SKYWORTH_VIPPROJECT);
	}
}
