/*
 * Defines two static login requests through AdInfo.createApi, each from its own ApiActions
 * template with no filter, and both parse into ApiResultUserInfo.
 */
package com.velreren.tvapi.vrs;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.vrs.fetch.ApiActions;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultUserInfo;

/**
 * Passport logins: each gives the user and the auth cookie of an account.
 */
public final class LoginApis extends VrsRequestBase {
	private LoginApis() {
	}

	/** Sub-account login: account, agent name, platform code. */
	public static final ResultCallback<ApiResultUserInfo> subAccountLogin = AdInfo.createApi(
			new ActionRequest(ApiActions.SUB_ACCOUNT_LOGIN), null, ApiResultUserInfo.class, "子帐号登录", false);

	/** Third-party login: platform code, account, platform key. */
	public static final ResultCallback<ApiResultUserInfo> thirdPartyLogin = AdInfo.createApi(
			new ActionRequest(ApiActions.THIRD_PARTY_LOGIN), null, ApiResultUserInfo.class, "第三方登录", false);
}
