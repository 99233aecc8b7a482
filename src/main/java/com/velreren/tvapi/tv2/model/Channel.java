/*
 * A channel's id and name, both strings that default to empty.
 */
package com.velreren.tvapi.tv2.model;

/** A channel of the channel list. */
public class Channel extends Model {
	public String id = "";
	public String name = "";
}
