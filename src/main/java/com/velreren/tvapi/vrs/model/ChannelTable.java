/*
 * Holds a channel's id and name, both empty strings until filled.
 */
package com.velreren.tvapi.vrs.model;

/** The channel of a play list. */
public class ChannelTable extends Model {
	public String id = "";
	public String name = "";
}
