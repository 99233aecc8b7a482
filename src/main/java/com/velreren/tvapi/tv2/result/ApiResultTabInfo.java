/*
 * Adds a code string and a single TabInfo payload to ApiResult, and the payload stays null until
 * set.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.TabInfo;
import com.velreren.video.api.ApiResult;

/**
 * TabInfo 接口返回Result
 * 
 * 
 */
public class ApiResultTabInfo extends ApiResult {
	public String code = "";
	public TabInfo data;
}
