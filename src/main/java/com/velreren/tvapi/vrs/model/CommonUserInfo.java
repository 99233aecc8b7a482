/*
 * User profile record whose string fields default to empty strings and city to 0, with the
 * QiyiVipInfo member read and written through a getter and setter pair.
 */
package com.velreren.tvapi.vrs.model;

public class CommonUserInfo extends Model
{
	  public String accountType = "";
	   
	  public int city = 0;
	  
	  public String email = "";
	  
	  public String icon = "";
	   
	  public String nickname = "";
	  
	  public String phone = "";
	  
	  /**
	   * Stays null until setQiyi_Vip_Info is called; getQiyiVipInfo returns whatever was last set,
	   * null included.
	   */
	  public QiyiVipInfo qiyi_vip = null;
	  
	  public String uid = "";
	  
	  public String user_name = "";
	  
	  public String suid = "";
	  
	  public String regip = "";
	  
	  public String real_name = "";
	  
	  public String birthday = "";
	  
	  public void setQiyi_Vip_Info(QiyiVipInfo info)
	  {
	    this.qiyi_vip = info;
	  }
	   
	  public QiyiVipInfo getQiyiVipInfo()
	  {
	    return this.qiyi_vip;
	  }
	 
}
