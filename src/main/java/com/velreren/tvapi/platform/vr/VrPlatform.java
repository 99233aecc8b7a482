/*
 * Passes VR to PlatformApi, so its three getters answer from that constant.
 */
package com.velreren.tvapi.platform.vr;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the VR platform. */
public class VrPlatform extends PlatformApi {
	public VrPlatform() {
		super(PlatformType.VR);
	}
}
