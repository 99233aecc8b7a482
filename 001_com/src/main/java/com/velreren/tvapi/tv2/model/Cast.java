package com.velreren.tvapi.tv2.model;

/** Cast of an episode: its main actors and directors. */
public class Cast extends Model {
	public String mainActor = "";
	public String director = "";
}
