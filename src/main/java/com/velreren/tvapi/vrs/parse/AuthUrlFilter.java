/*
 * Checks URLs that carry an account token: after the base filter runs, it takes the first auth,
 * authcookie or P00001 query value and asks the user-info endpoint for that token's status. When
 * the reply code marks the account as changed or as a bad IP, it sends a logout request, returns
 * null instead of the URL, and records the logged-out state that getLoggedIn reports.
 */
package com.velreren.tvapi.vrs.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.tv2.constants.ApiCode;
import com.velreren.tvapi.vrs.core.ApiUrls;
import com.velreren.video.api.ApiCallback;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.HttpRequester;
import com.velreren.video.api.HttpRequesterFactory;

public final class AuthUrlFilter<T extends ApiResult> extends BaseResultParser<T>
{
	/**
	 * Static, so every filter instance sends through the one requester obtained when the class
	 * loads.
	 */
	private static HttpRequester httpRequester = HttpRequesterFactory.getRequester();
	private Boolean loggedIn;

	public AuthUrlFilter()
	{
		super();
		loggedIn = true;
	}

	public String userInfoCode = "";

	@Override
	public final String filterAuthUrl(String url)
	{
		url = super.filterAuthUrl(url);

		String auth = null;
		boolean isValid = true;

		if (url != null && (url.contains("auth") || url.contains("authcookie") || url.contains("P00001"))) {
			String[] strs = url.split("&");
			for (final String str : strs) {
				String[] item = str.split("=");
				if (item.length == 2 && (item[0].contains("auth") || item[0].contains("authcookie") || item[0].contains("P00001"))) {
					auth = item[1];
					break;
				}
			}

			if (auth != null) {
				final String _auth = auth;

				// 获取账号当前状态
				userInfoCode = "";
				String userInfoUrl = String.format(ApiUrls.USER_INFO_URL, _auth, TVApi.getTVApiProperty().getPassportDeviceId());
				httpRequester.sendRequest(TVApi.getTVApiTool().parseLicenceUrl(userInfoUrl), new ApiCallback()
				{
					public void onException(Exception e, String response)
					{
						userInfoCode = "";
					}

					public void onSuccess(String response)
					{
						if (response != null) {
							try {
								JSONObject userInfoObj = (JSONObject) JSON.parse(response);
								userInfoCode = userInfoObj.getString("code");
							} catch (JSONException e) {
								userInfoCode = "";
							}
						}
					}
				}, "获取帐号信息");

				// Only these two codes invalidate the URL, and loggedIn is never set back to true
				// on this instance.
				if (userInfoCode != null && (userInfoCode.equals(ApiCode.USER_INFO_CHANGED) || userInfoCode.equals(ApiCode.ERROR_USER_IP))) {
					isValid = false;
					loggedIn = false;

					// 退出登录
					userInfoUrl = String.format(ApiUrls.LOGOUT_URL, _auth, TVApi.getTVApiProperty().getPassportDeviceId());
					httpRequester.sendRequest(TVApi.getTVApiTool().parseLicenceUrl(userInfoUrl), new ApiCallback()
					{
						public void onException(Exception e, String response)
						{
						}

						public void onSuccess(String response)
						{
						}
					}, "用户登出");
				}
			}
		}

		// Null tells the caller that the URL must not be used.
		return isValid ? url : null;
	}

	public boolean getLoggedIn()
	{
		return loggedIn;
	}
}
