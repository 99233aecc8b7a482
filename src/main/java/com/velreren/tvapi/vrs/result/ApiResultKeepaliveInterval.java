/*
 * Carries a keep-alive interval in data together with a sign string and a local send flag.
 * checkSign passes sign and agenttype to SignUtils.verifySign.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.tvapi.vrs.model.KeepAliveInterval;
import com.velreren.video.api.ApiResult;

public class ApiResultKeepaliveInterval extends ApiResult {
	public KeepAliveInterval data;
	public String sign;
	private boolean sendAliveFlag = true;// 标志是否发送了keep_alive_interval

	/**
	 * Passed to SignUtils.verifySign as the second argument, so changing it changes which
	 * signatures verify.
	 */
	public String agenttype = "28";

	/**
	 * Returns false at once when sign is null, so verifySign never receives null.
	 */
	public boolean checkSign() {
		if (sign != null
				&& SignUtils.verifySign(sign, agenttype)) {
			return true;
		}
		return false;
	}

	/**
	 * The flag takes the value of the argument passed.
	 */
	public void setSendAliveFlag(boolean sendAliveFlag) {
		this.sendAliveFlag = sendAliveFlag;
	}

	public boolean getSendAliveFlag() {
		return sendAliveFlag;
	}
}
