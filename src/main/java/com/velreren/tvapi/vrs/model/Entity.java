/*
 * Flat record of string fields plus an int source that defaults to 0.
 */
package com.velreren.tvapi.vrs.model;

public class Entity extends Model
{

	public String id;
	public String dscore;
	public String pscore;
	public String iscore;
	public String scored;
	public String watchTime;
	public int source;
}
