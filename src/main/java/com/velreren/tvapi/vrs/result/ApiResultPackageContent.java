/*
 * Turns the platinum field into a flag: only exactly "1" is true, and the default "0" is false.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/** The VIP packages that contain an album. */
public class ApiResultPackageContent extends ApiResult {
	/** "1" when the album can be bought with the platinum package. */
	public String platinum = "0";

	public boolean isCanBuyPlatinumPackage() {
		return "1".equals(platinum);
	}
}
