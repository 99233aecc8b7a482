/*
 * Stores the converted id into results[0] on success. onException only logs, so a failed
 * conversion leaves the slot null, and the load later fails its sufficiency check.
 */
package com.velreren.video.player.data;

import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.utils.LogUtils;

final class VrsTvIdConvertCallback implements Callback {
	private String[] results;

	VrsTvIdConvertCallback(String[] results) {
		this.results = results;
	}

	@Override
	public void onSuccess(Object apiResult) {
		ApiResultVrsTv2TvQId result = (ApiResultVrsTv2TvQId)apiResult;
		results[0] = result.data;
		if (LogUtils.mIsDebug) LogUtils.d(TAG, "vrsTvIdToQipuTvId.onSuccess:"+result.data);
	}

	@Override
	public void onException(ApiException e) {
		if (LogUtils.mIsDebug) LogUtils.e(TAG, "vrsTvIdToQipuTvId.onException:", e);
	}

	private static final String TAG = "PlayerSdk/DataProvider";

}
