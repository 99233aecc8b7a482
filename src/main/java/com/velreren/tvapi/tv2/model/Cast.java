/*
 * Three string fields defaulting to empty, so any missing cast part reads as an empty string.
 */
package com.velreren.tvapi.tv2.model;

/** Cast of an episode: its main actors, directors and writers. */
public class Cast extends Model {
	public String mainActor = "";
	public String director = "";
	public String writer = "";
}
