/*
 * Holds the server time as the string data, left unparsed.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** Server time. */
public class ApiResultSysTime extends ApiResult {
	public String data;
}
