/*
 * Passes TCL_GOLIVE to PlatformApi, so the sign key, source and parameter come from it.
 */
package com.velreren.tvapi.platform.livetv;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the TCL_GOLIVE platform. */
public class LiveTvPlatform extends PlatformApi {
	public LiveTvPlatform() {
		super(PlatformType.TCL_GOLIVE);
	}
}
