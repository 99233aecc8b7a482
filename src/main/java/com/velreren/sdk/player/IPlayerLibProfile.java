/*
 * Capability queries about 4K and 4K H.265 playback on this device.
 */
package com.velreren.sdk.player;

/**
 * What the player library on this device can play, as the bit stream choice asks it.
 */
public interface IPlayerLibProfile {
	boolean isSupport4kStream();

	boolean isSupport4kH265Stream();
}
