/*
 * Holds the channel's stream list, which stays null until something sets it.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

/** The streams of a live channel. */
public class LiveM3u8 extends Model {
	public List<LiveStream> streams;
}
