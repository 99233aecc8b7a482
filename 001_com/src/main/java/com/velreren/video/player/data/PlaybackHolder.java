package com.velreren.video.player.data;

/**
 * Holds one VipState reference, which may be null until setProvider is called.
 */
public final class PlaybackHolder {
	private VipState provider;
	
	public final VipState getProvider() {
		return provider;
	}

	public final void setProvider(VipState provider) {
		this.provider = provider;
	}


}
