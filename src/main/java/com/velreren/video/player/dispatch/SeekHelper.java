/*
 * Seeks the controller's current player, if there is one. Then, if a seek listener is set, it
 * reports the move as selection at the old position followed by deselection at the new one.
 */
package com.velreren.video.player.dispatch;

import com.velreren.video.player.project.ui.ViewEventListener;
import com.velreren.video.utils.LogUtils;

public final class SeekHelper {
	private SdkController controller;
	private ViewEventListener seekListener;
	public final void setSeekListener(ViewEventListener listener) {
		this.seekListener = listener;
	}
	public final void performSeekTo2(int old, int now) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(
					"PlayerSdk/SdkController",
					new StringBuilder(
							"performSeekTo(").append(old).append(",").append(now).append(")").toString());
		}
		if (this.controller.player != null) {
			this.controller.player.seekTo(now);
		}
		// The listener is notified even when there is no player to seek.
		if (this.seekListener != null) {
			this.seekListener.onViewSelected(null, old);
			this.seekListener.onViewDeselected(null, now);
		}
	}
	SeekHelper(SdkController controller) {
		this.controller=controller;
	}
}
