/*
 * Selects STORMTV for PlatformApi, whose getters then return that constant's key, code and agent
 * type.
 */
package com.velreren.tvapi.platform.internettv;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the STORMTV platform. */
public class InternetTvPlatform extends PlatformApi {
	public InternetTvPlatform() {
		super(PlatformType.STORMTV);
	}
}
