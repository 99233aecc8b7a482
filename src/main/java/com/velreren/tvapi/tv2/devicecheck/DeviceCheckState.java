/*
 * refresh runs isExpired under the instance lock and always returns true; isExpired returns false
 * whether or not TvApi.getInstance() is null.
 */
package com.velreren.tvapi.tv2.devicecheck;

import com.velreren.tvapi.device.check.DeviceChecker;
import com.velreren.tvapi.tv2.TvApi;

public final class DeviceCheckState {
	private DeviceChecker checker = new DeviceChecker();
	
	public final synchronized boolean refresh() {
		isExpired();
		return true;
	}
	
	public static boolean isExpired() {
		if(TvApi.getInstance() != null) {
			return false;
		}

		return false;
	}
}
