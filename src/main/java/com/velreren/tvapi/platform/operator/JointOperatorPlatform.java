/*
 * Uses YINHEBOYUAN as the PlatformApi type, so the getters answer from that enum constant alone.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the YINHEBOYUAN platform. */
public class JointOperatorPlatform extends PlatformApi {
	public JointOperatorPlatform() {
		super(PlatformType.YINHEBOYUAN);
	}
}
