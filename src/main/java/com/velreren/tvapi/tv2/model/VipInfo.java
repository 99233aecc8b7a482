/*
 * Carries VIP access flags as ints, where 1 means yes and 0 means no, and each starts at 0;
 * Episode holds one of these.
 */
package com.velreren.tvapi.tv2.model;

/**
 * The ep-prefixed fields repeat the four flags for one episode, separate from the unprefixed ones.
 */
public class VipInfo extends Model {

	/**
	 * 是否为VIP(1-是 0-否)
	 */
	public int isVip = 0;

	/**
	 * 是否是单点(1:是单点，0：不是单点)
	 */
	public int isTvod = 0;

	/**
	 * 是否是用优惠券观看(1:是，0：不是)
	 */
	public int isCoupon = 0;

	/**
	 * 是否是包包访问(1:是包包访问，0：不是包包)
	 */
	public int isPkg = 0;

	/**
	 * 某一集传过来时是否为VIP影片(1:是，0：不是)
	 */
	public int epIsVip = 0;

	/**
	 * 某一集是否是单点(1:是，0：不是)
	 */
	public int epIsTvod = 0;

	/**
	 * 某一集是否是用优惠券观看(1:是，0：不是)
	 */
	public int epIsCoupon = 0;

	/**
	 * 某一集是否是包包访问(1:是包包访问，0：不是包包)
	 */
	public int epIsPkg = 0;
}
