/*
 * One word, held in name, which defaults to an empty string.
 */
package com.velreren.tvapi.tv2.model;

/** A hot or suggested search word. */
public class HotWord extends Model {
	public String name = "";
}
