/*
 * Fixes PlatformApi to the ALIVIP type, so every getter reads that enum constant.
 */
package com.velreren.tvapi.platform.cloudos;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the ALIVIP platform. */
public class CloudVipPlatform extends PlatformApi {
	public CloudVipPlatform() {
		super(PlatformType.ALIVIP);
	}
}
