/*
 * Runnable that, when run, unregisters the player it was given from the controller's dispatcher;
 * release2 posts it to the main-thread handler.
 */
package com.velreren.video.player.dispatch;

import com.velreren.video.player.player.IHybridPlayer;

final class DetachPlayerTask implements Runnable{
	private IHybridPlayer player;
	private SdkController mSdkController;
	DetachPlayerTask(SdkController controller,IHybridPlayer instance) {
		this.mSdkController=controller;
		this.player=instance;
	}	
	@Override
	public void run() {
		this.mSdkController.dispatcher.unregisterPlayer2(player);
	}
}
