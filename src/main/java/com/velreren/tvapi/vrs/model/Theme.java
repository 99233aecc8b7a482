/*
 * Holds a theme's name, id, integer type flags and its lists of Entity and Reason objects.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class Theme extends Model {
	public String name;
	public String id;
	public int type;
	public int exclusive;
	public int source;
	public List<Entity> entities;
	public List<Reason> reason;
}
