/*
 * Ties PlatformApi to BOYUANANHUI; its key, code and agent type supply the three request values.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the BOYUANANHUI platform. */
public class AnhuiOperatorPlatform extends PlatformApi {
	public AnhuiOperatorPlatform() {
		super(PlatformType.BOYUANANHUI);
	}
}
