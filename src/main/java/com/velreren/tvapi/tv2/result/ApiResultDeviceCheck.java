/*
 * Wraps one DeviceCheck in data, which stays null when the reply carries none.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.DeviceCheck;
import com.velreren.video.api.ApiResult;

/** Device check: the apiKey and authId. */
public class ApiResultDeviceCheck extends ApiResult {
	public DeviceCheck data;
}
