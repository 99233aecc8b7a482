/*
 * Builds an ad request URL from a host template and from device, client and video identifiers. It
 * sends the URL through AdInfo.request and returns the response string unchanged.
 */
package com.velreren.video.utils.ads;

import android.content.Context;
import android.os.Build;

import com.velreren.ads.AdInfo;
import com.velreren.video.utils.DeviceUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.UUID;

public final class PlayerAdApi
{
	private static String TAG = "PlayerSdk/PlayerAdApi";
	/**
	 * Read once when the class loads and reused for every request.
	 */
	private static String cupidDomain = PlayerSdkUtils.getHost(PlayerSdkUtils.Host.AD);
	
	public static String fetchAd(Context context, String albumId, String tvId, String vid, String categoryId, String videoDefinition, String videoName, String playerVersion, String definition)
	{
		String string = new StringBuilder("mixer.cupid.").append(cupidDomain).toString();
		// The template has twenty %s slots, a through p, then vd and vn, then q and r. They are
		// filled in that order from the array below.
		String url = new StringBuilder("http://").append(string).append("/mixer?a=%s&b=%s&c=%s&d=%s&e=%s&f=%s&g=%s&h=%s&i=%s&j=%s&k=%s&l=%s&m=%s&n=%s&o=%s&p=%s&vd=%s&vn=%s&q=%s&r=%s").toString();
		
		if(LogUtils.mIsDebug)
			LogUtils.d(TAG, "getAdUrl: return=" + url);
		
		// Array position decides the mapping. For example, slots c and j receive null, vd gets
		// videoDefinition, vn gets videoName, and r gets definition. Slot o gets a new random UUID
		// on every call.
		String builedUrl = AdInfo.formatUrl(url,
			new Object[]{
			DeviceUtils.getDeviceId(context), tvId, null, "qc_100001_100145", PlayerSdkUtils.getClientId(), vid, PlayerSdkUtils.getDeviceIp(), albumId, "gtv", null, categoryId, PlayerSdkUtils.getKeyId(), Build.MODEL, DeviceUtils.getDeviceId(context), UUID.randomUUID().toString(), "-1", videoDefinition, videoName, playerVersion, definition});
		
		String ad = AdInfo.request(context, builedUrl);
	      
		if(LogUtils.mIsDebug)
			LogUtils.d(TAG , "getAd: response=" + ad.toString());
		    
		return ad;
	}
}
