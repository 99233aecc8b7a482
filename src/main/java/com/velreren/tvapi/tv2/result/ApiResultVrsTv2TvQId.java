/*
 * Carries the converted id as a single string, data.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** VRS tv id converted to the QIPU id. */
public class ApiResultVrsTv2TvQId extends ApiResult {
	public String data;
}
