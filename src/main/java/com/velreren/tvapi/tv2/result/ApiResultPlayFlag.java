/*
 * Adds a version string to ApiResult, and that string decides the play flag.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.ads.AdInfo;
import com.velreren.video.api.ApiResult;

/**
 * UC单点是否展示的判断依据
 * 
 *
 */
public class ApiResultPlayFlag extends ApiResult {
	/** versions : 用户已开通的包情况*/
	public String version = "";
	
	/**
	 * Returns true only when AdInfo.isEmpty does not report the wrapped version as empty.
	 */
	public boolean getPlayFlag(){
		if(AdInfo.isEmpty(new String[]{version})){
			return false;
		}else{
			return true;
		}
	}
}
