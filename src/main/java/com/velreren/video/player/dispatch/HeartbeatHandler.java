/*
 * Main-looper handler that keeps the beat loop going. Message 1, which sendHeartbeat queues after
 * each request, calls sendHeartbeat again, and that call queues the next message 1. Any other
 * message is ignored.
 */
package com.velreren.video.player.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.video.utils.LogUtils;

final class HeartbeatHandler extends Handler {
	private PlayerHeartbeat heartbeat;
	HeartbeatHandler(PlayerHeartbeat beat,Looper looper) {
		super(looper);
		this.heartbeat = beat;
	}
	@Override
	public void handleMessage(Message msg) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/App/PlayerHeartbeat", new StringBuilder(
					"handleMessage(").append(msg).append(")").toString());
		}
		switch (msg.what) {
		case 1:
			heartbeat.sendHeartbeat();
			break;
		default:
			break;
		}
	}
}
