/*
 * Constructs PlatformApi with YIDONGANHUI, so its sign key, source and platform parameter follow
 * that type.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the YIDONGANHUI platform. */
public class AnhuiMobilePlatform extends PlatformApi {
	public AnhuiMobilePlatform() {
		super(PlatformType.YIDONGANHUI);
	}
}
