/*
 * Sets the PlatformApi type to YINHEVIP, so the three getters read that constant's values.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the YINHEVIP platform. */
public class VipOperatorPlatform extends PlatformApi {
	public VipOperatorPlatform() {
		super(PlatformType.YINHEVIP);
	}
}
