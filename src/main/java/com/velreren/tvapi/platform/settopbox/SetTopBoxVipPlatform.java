/*
 * Fixes HOLATEKVIP as the PlatformApi type, from which the sign key, source and parameter come.
 */
package com.velreren.tvapi.platform.settopbox;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the HOLATEKVIP platform. */
public class SetTopBoxVipPlatform extends PlatformApi {
	public SetTopBoxVipPlatform() {
		super(PlatformType.HOLATEKVIP);
	}
}
