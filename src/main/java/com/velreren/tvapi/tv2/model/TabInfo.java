package com.velreren.tvapi.tv2.model;

import java.util.List;

/**
 * Tab
 */
public class TabInfo extends Model {
	/**
	 * tab id
	 */
	public String tid = "";
	/**
	 * tab name
	 */
	public String tname = "";

	/**
	 * tab contents
	 */
	public List<Tconts> tconts;
}
