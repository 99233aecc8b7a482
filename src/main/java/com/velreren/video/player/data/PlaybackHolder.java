package com.velreren.video.player.data;

/**
 * Holds one VipState reference, which may be null until setVipState is called.
 */
public final class PlaybackHolder {
	private VipState provider;
	
	public final VipState getVipState() {
		return provider;
	}

	public final void setVipState(VipState provider) {
		this.provider = provider;
	}


}
