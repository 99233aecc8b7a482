/*
 * Holds a played album's qpId, tvId and name, each defaulting to empty.
 */
package com.velreren.tvapi.vrs.model;

/** An album in the play records. */
public class HistoryAlbum extends Model {
	public String qpId = "";
	public String tvId = "";
	public String name = "";
}
