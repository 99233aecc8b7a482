/*
 * Holds a favourite album's qpId and name, both empty until filled.
 */
package com.velreren.tvapi.vrs.model;

/** An album in the favourites. */
public class CollectAlbum extends Model {
	public String qpId = "";
	public String name = "";
}
