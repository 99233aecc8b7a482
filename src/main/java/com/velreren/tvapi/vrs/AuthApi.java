/*
 * Holds one static VIP-auth request, built by AdInfo.createApi from the AUTH_VIP_VIDEO action,
 * with AuthInterceptor as its filter and replies parsed into ApiResultAuthVipVideo.
 */
package com.velreren.tvapi.vrs;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.vrs.fetch.ApiActions;
import com.velreren.tvapi.vrs.fetch.AuthInterceptor;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;

/**
 * VIP authorisation of a video for the logged-in user.
 */
public final class AuthApi extends VrsRequestBase {
	private AuthApi() {
	}

	/** tv id, vid, platform, device id, auth cookie. */
	public static final ResultCallback<ApiResultAuthVipVideo> authVipVideo = AdInfo.createApi(
			new ActionRequest(ApiActions.AUTH_VIP_VIDEO), AuthInterceptor.getInstance(),
			ApiResultAuthVipVideo.class, "VIP鉴权", false);
}
