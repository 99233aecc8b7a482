/*
 * Builds a keepalive-interval result from a VIP check reply whatever class is requested: it copies
 * the reply's sign, stores its data string in ApiGlobals.vipCheckData for other code to read, and
 * fills agenttype from the current platform.
 */
package com.velreren.tvapi.vrs.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.log.ApiLog;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.vrs.core.ApiGlobals;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiResult;

public final class VipResultParser<T extends ApiResult> extends BaseResultParser<T>
{
	@Override
	public final T parseResult(String json, Class<T> cls)
	{
		ApiResultKeepaliveInterval result = new ApiResultKeepaliveInterval();
		JSONObject object = JSON.parseObject(json);
		result.sign = object.getString("sign");
		// This is a global write, so each parse replaces the previous check data.
		ApiGlobals.vipCheckData = object.getString("data");
		ApiLog.log("CheckVipProcess", "data=" + ApiGlobals.vipCheckData);

		result.agenttype = TVApi.getTVApiProperty().getPlatform().getAgentType();
		ApiLog.log("CheckVipProcess", "agenttype=" + result.agenttype);
		return (T) result;
	}
}
