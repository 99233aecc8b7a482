/*
 * Sends periodic playback heartbeats for one video. startHeartbeat clears the stop flag and, on a
 * new thread, requests the keep-alive interval and sends the first beat. Each beat queues message
 * 1 on a main-looper HeartbeatHandler, which sends the next beat after heartbeatIntervalMs; that
 * delay is 30000 until the interval reply replaces it. Stopping and scheduling both run under this
 * object's lock, so a beat that runs after stopHeartbeat sends nothing and schedules nothing.
 */
package com.velreren.video.player.dispatch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tvapi.vrs.CollectApi;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class PlayerHeartbeat {
	String clientId;
	String platformId;
	PlaybackInfo video;
	int heartbeatIntervalMs;
	private boolean stopped;
	@SuppressLint("HandlerLeak")
	Handler handler = new HeartbeatHandler(this,Looper.getMainLooper());
	public PlayerHeartbeat(PlaybackInfo video) {
		this.clientId = PlayerSdkUtils.getAccountManager().getCookie();
		this.platformId = PlayerSdkUtils.getAccountName();
		this.heartbeatIntervalMs = 30000;
		this.video = video;
	}
	public final void startHeartbeat() {
		synchronized (this) {
			stopped = false;
		}
		new Thread(new HeartbeatTask(),"player heartbeat").start();
	}
	public final void stopHeartbeat() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", "stopHeartbeat");
		}
		// Removes every pending beat. A request already running schedules no further message.
		synchronized (this) {
			stopped = true;
			this.handler.removeCallbacksAndMessages(null);
		}
	}
	void sendHeartbeat() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat");
		}
		synchronized (this) {
			if (stopped) {
				return;
			}
			CollectApi.heartbeatRequest.loadAsync(new HeartbeatCallback(), this.clientId,
					this.platformId, this.video.getVrsTvId());
			this.handler.removeMessages(1);
			// Calling removeMessages first leaves a single pending beat, so two sendHeartbeat
			// calls close together do not double the rate.
			this.handler.sendEmptyMessageDelayed(1, heartbeatIntervalMs);
		}
	}
	void requestKeepAliveInterval() {
		CollectApi.keepaliveIntervalRequest.loadAsync(new KeepAliveIntervalCallback(this),clientId);
	}
	final class HeartbeatTask implements Runnable {
		private PlayerHeartbeat heartbeat;
		private HeartbeatTask() {
			heartbeat = PlayerHeartbeat.this;
		}
		@Override
		public void run() {
			heartbeat.requestKeepAliveInterval();
			heartbeat.sendHeartbeat();
		}
	}
}
