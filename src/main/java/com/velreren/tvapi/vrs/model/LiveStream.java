/*
 * Holds one stream's URL, an empty string until a reply fills it.
 */
package com.velreren.tvapi.vrs.model;

/** A stream of a live channel. */
public class LiveStream extends Model {
	public String url = "";
}
