/*
 * Gives PlatformApi the IPHONE type, from which it reads its signing and tagging values.
 */
package com.velreren.tvapi.platform.mobile;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the IPHONE platform. */
public class IphonePlatform extends PlatformApi {
	public IphonePlatform() {
		super(PlatformType.IPHONE);
	}
}
