/*
 * Holds a play-list album's qpId and name, both empty until filled.
 */
package com.velreren.tvapi.vrs.model;

/** An album of a play list. */
public class PlayAlbum extends Model {
	public String qpId = "";
	public String name = "";
}
