/*
 * Mutable holder for SDK initialization options. Each setter returns this so calls can be chained,
 * and toString formats all three fields for logging.
 */
package com.velreren.sdk.player;

/**
 * QiyiVideoPlayer的参数
 */
public class Parameter {

	public long mDelayedMilliSec;
	public String mCustomerAppVersion;
	public String mDeviceId;

	public Parameter() {
	}

	/**
	 * Stores the value in mDelayedMilliSec; the setter's name differs from the field's.
	 */
	public Parameter setInitPlayerSdkAfter(long initPlayerSdkAfter) {
		this.mDelayedMilliSec = initPlayerSdkAfter;
		return this;
	}

	public Parameter setCustomerAppVersion(String customerAppVersion) {
		this.mCustomerAppVersion = customerAppVersion;
		return this;
	}

	public Parameter setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
		return this;
	}

	/**
	 * For example, new Parameter().setInitPlayerSdkAfter(500).setDeviceId("x") prints as
	 * Parameter@<hash>{mDelayedMilliSec=500, mCustomerAppVersion=null, mDeviceId=x}, because an
	 * unset string appends as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Parameter");
		sb.append("@").append(Integer.toHexString(hashCode()));
		sb.append("{");
		sb.append("mDelayedMilliSec=").append(mDelayedMilliSec);
		sb.append(", ");
		sb.append("mCustomerAppVersion=").append(mCustomerAppVersion);
		sb.append(", ");
		sb.append("mDeviceId=").append(mDeviceId);
		sb.append("}");
		return sb.toString();
	}
}
