/*
 * Holds three string fields, all null unless assigned.
 */
package com.velreren.tvapi.vrs.model;

public class IconList extends Model
{

	  public String l;
	   
	  public String m;
	  
	  public String s;
	
}
