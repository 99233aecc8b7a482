/*
 * Plain string fields with empty defaults, plus isOpenCDN, which reads the switch as a boolean.
 */
package com.velreren.tvapi.tv2.model;

/** Device check data: the apiKey and authId the API issues, the oversea token and the client IP. */
public class DeviceCheck extends Model {
	public String apiKey = "";
	public String authId = "";
	public String hide = "";
	public String ip = "";
	/** "1" when the CDN gray switch is on. */
	public String openCDN = "";

	public boolean isOpenCDN() {
		// Uses "1".equals, so a null openCDN means off rather than an exception.
		return "1".equals(openCDN);
	}
}
