/*
 * Holds a video's vid, its vd number and an m3utx string, defaulting to empty values.
 */
package com.velreren.tvapi.vrs.model;

public class Vid extends Model {
	public int vd = 0;
	public String vid = "";
	public String m3utx = "";
}
