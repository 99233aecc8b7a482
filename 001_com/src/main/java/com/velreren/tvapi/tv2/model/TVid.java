package com.velreren.tvapi.tv2.model;

/** A definition of a video: its definition code. */
public class TVid extends Model {
	public int vd = 0;
}
