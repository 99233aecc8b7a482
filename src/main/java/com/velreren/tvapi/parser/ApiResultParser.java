/*
 * Turns a reply JSON string into an ApiResultKeepaliveInterval, copying its code and sign and
 * storing its data in a shared SignUtils field.
 */
package com.velreren.tvapi.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiResult;

/**
 * Parses a VIP-check reply that reaches the player by another way than a request (the native
 * player hands it over): code and sign, with its data kept as the last secure-check data.
 */
public final class ApiResultParser {
	private static final ApiResultParser instance = new ApiResultParser();

	private ApiResultParser() {
	}

	public static ApiResultParser getInstance() {
		return instance;
	}

	public static ApiResult parse(String json) {
		ApiResultKeepaliveInterval result = new ApiResultKeepaliveInterval();
		JSONObject reply = JSON.parseObject(json);
		// When parsing gives null, the result keeps its default code and sign, and the stored
		// secure-check data is left as it was.
		if (reply != null) {
			result.code = reply.getString("code");
			result.sign = reply.getString("sign");
			// This writes a static field, so the data of the last reply parsed replaces the data
			// of any earlier one.
			SignUtils.secureCheckData = reply.getString("data");
		}
		return result;
	}
}
