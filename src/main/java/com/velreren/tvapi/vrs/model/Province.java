/*
 * Holds a province's name, an empty string until a reply fills it.
 */
package com.velreren.tvapi.vrs.model;

/** A province of the weather areas. */
public class Province extends Model {
	public String name = "";
}
