/*
 * Callback for the heartbeat request that only writes a debug log on success or failure. It
 * changes no state, because sendHeartbeat schedules the next beat itself.
 */
package com.velreren.video.player.dispatch;

import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.utils.LogUtils;

final class HeartbeatCallback implements VrsCallback {
	@Override
	public void onException(ApiException e) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onException");
		}
	}
	@Override
	public void onSuccess(ApiResult result) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onSuccess");
		}
	}
}
