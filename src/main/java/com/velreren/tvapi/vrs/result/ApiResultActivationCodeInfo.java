/*
 * Carries an activation-code response as code, msg and an ActivationCode payload in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.ActivationCode;
import com.velreren.video.api.ApiResult;

public class ApiResultActivationCodeInfo extends ApiResult {
	public String code = null;
	public ActivationCode data = null;
	public String msg = null;

	public void setData(ActivationCode data) {
		this.data = data;
	}

	/**
	 * Returns the same object stored by setData, or null if none was set.
	 */
	public ActivationCode getActivationInfo() {
		return this.data;
	}
}
