/*
 * Holds a quick-login token and its expire value, defaulting to empty and zero.
 */
package com.velreren.tvapi.vrs.model;

public class QuickLogin extends Model {
	public String token = "";
	public int expire = 0;
}
