/*
 * Callback for the keep-alive interval request. On success it stores the returned interval on the
 * shared PlayerHeartbeat, so beats scheduled afterwards use it. On failure it only logs and leaves
 * the current interval in place.
 */
package com.velreren.video.player.dispatch;

import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.utils.LogUtils;

final class KeepAliveIntervalCallback implements VrsCallback {
	private PlayerHeartbeat heartbeat;

	KeepAliveIntervalCallback(PlayerHeartbeat heartbeat) {
		this.heartbeat = heartbeat;
	}

	@Override
	public void onException(ApiException e) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onException");
		}
	}

	@Override
	public void onSuccess(ApiResult result) {
		// The returned value is multiplied by 1000 to give the millisecond delay, so 60 becomes
		// 60000. The cast holds because PlayerHeartbeat attaches this callback only to the
		// keep-alive request.
		int newInterval = ((ApiResultKeepaliveInterval) result).data.interval * 1000;
		this.heartbeat.heartbeatIntervalMs = newInterval;
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", new StringBuilder(
					"get keepAliveInterval onSuccess + ( interval=").append(
					this.heartbeat.heartbeatIntervalMs).append(")").toString());
		}
	}
}
