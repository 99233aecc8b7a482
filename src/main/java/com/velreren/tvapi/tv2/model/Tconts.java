/*
 * Holds one tab content entry, with every field a string that starts empty rather than null;
 * TabInfo keeps a list of these.
 */
package com.velreren.tvapi.tv2.model;

/**
 * Tconts
 */
public class Tconts extends Model {
	/**
	 * id
	 */
	public String id = "";
	/**
	 * tab的名字
	 */
	public String name = "";
	/**
	 * tmpID
	 */
	public String tmpId = "";
	/**
	 * tab的类型1
	 */
	public String type1 = "";
	/**
	 * tab的类型2
	 */
	public String type2 = "";

	/**
	 * Third type value, which sits beside type1 and type2 and also starts empty.
	 */
	public String type3 = "";
	/**
	 * tab底部图标
	 */
	public String baseIcon = "";
	/**
	 * tab荔枝图标
	 */
	public String litchiIcon = "";
	/**
	 * tab背景图片
	 */
	public String bgPic = "";
	/**
	 * tab子页图片
	 */
	public String subPic = "";
}
