/*
 * Adds two strings, uuid and json, to the ApiResult code and message.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** Partner info of the maker: the key id and its partner json. */
public class ApiResultManInfo extends ApiResult {
	/** Base64 of the key id. */
	public String uuid;
	public String json;
}
