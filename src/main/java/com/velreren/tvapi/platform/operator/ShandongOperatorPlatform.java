/*
 * Supplies YINHESHANDONG to PlatformApi; every request value it reports comes from that one
 * constant.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the YINHESHANDONG platform. */
public class ShandongOperatorPlatform extends PlatformApi {
	public ShandongOperatorPlatform() {
		super(PlatformType.YINHESHANDONG);
	}
}
