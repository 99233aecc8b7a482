/*
 * Plain holder for two string fields, both null by default.
 */
package com.velreren.tvapi.vrs.model;

public class DeadLine extends Model
{

	public String t = null;
	public String date = null;
}
