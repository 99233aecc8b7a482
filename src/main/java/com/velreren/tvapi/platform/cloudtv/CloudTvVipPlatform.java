/*
 * Binds PlatformApi to LENOVOSHIYUNVIP; the class adds nothing beyond that fixed type choice.
 */
package com.velreren.tvapi.platform.cloudtv;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the LENOVOSHIYUNVIP platform. */
public class CloudTvVipPlatform extends PlatformApi {
	public CloudTvVipPlatform() {
		super(PlatformType.LENOVOSHIYUNVIP);
	}
}
