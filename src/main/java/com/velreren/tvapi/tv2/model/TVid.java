/*
 * Holds one field, vd, which stays empty when a reply omits it.
 */
package com.velreren.tvapi.tv2.model;

/** A definition of an album's video: its definition name ("600", "720p", ...; PlayerUtils.getDefinitionLevel). */
public class TVid extends Model {
	public String vd = "";
}
