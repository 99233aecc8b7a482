/*
 * Two string fields, empty by default, taken from a search hit's album data.
 */
package com.velreren.tvapi.tv2.model;

/** The album a search hit points at. */
public class AlbumDocInfo extends Model {
	public String albumId = "";
	public String albumTitle = "";
}
