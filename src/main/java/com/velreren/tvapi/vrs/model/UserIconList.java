/*
 * Wraps a single IconList under the field name icon_list.
 */
package com.velreren.tvapi.vrs.model;

public class UserIconList extends Model {
	public IconList icon_list;
}
