/*
 * Holds an F4v response as single-letter string fields, all defaulting to empty.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.ads.AdInfo;
import com.velreren.video.api.ApiResult;

public class ApiResultF4v extends ApiResult {
	public String t = "";
	public String m = "";
	public String time = "";
	public String v = "";
	public String l = "";
	public String z = "";
	public String s = "";

	/**
	 * Delegates to AdInfo.isEmpty on s alone; the other fields play no part.
	 */
	public boolean isSEmpty() {
		return AdInfo.isEmpty(new String[]{s});
	}

	public String getS() {
		return s;
	}
}
