/*
 * Holds a recommended video's tvId and name, both empty until filled.
 */
package com.velreren.tvapi.vrs.model;

/** A recommended video. */
public class MixinVideo extends Model {
	public String tvId = "";
	public String name = "";
}
