/*
 * Flat record of ten string fields, each null until assigned; nothing here parses or checks them,
 * so any conversion is left to the reader.
 */
package com.velreren.tvapi.vrs.model;

public class PPSVipInfo extends Model
{
	public String level_moon = null;
	public String level_str = null;
	public String level_sun = null;
	public String pps_bean = null;

	public String pps_level = null;
	public String vip_expire = null;
	public String vip_remain_day = null;
	public String vip_type = null;

	public String skip_ad = null;
	public String user_id = null;

}
