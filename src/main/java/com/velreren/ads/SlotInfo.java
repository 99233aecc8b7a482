/*
 * An immutable pair of slot index and duration, set once by the constructor with no range checks.
 */
package com.velreren.ads;

/**
 * One ad slot of an ad response, as AdReporter.getSlots hands it on: its index in the response and its duration
 * (in seconds, as the ad server gives it).
 */
public final class SlotInfo {
	private final int id;
	private final int duration;

	public SlotInfo(int id, int duration) {
		this.id = id;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	public int getDuration() {
		return duration;
	}
}
