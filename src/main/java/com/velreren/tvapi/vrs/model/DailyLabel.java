/*
 * Holds one label's name, an empty string until a reply fills it.
 */
package com.velreren.tvapi.vrs.model;

/** A label of the daily pop config. */
public class DailyLabel extends Model {
	public String name = "";
}
