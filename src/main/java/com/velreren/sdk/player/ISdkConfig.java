/*
 * Getters for the settings the SDK reads: pingback values, CDN dispatch and domain, customer code,
 * and how the uuid is obtained. It also covers codec, platform, native brand, player config type
 * and feature switches.
 */
package com.velreren.sdk.player;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.velreren.tvapi.type.PlatformType;

public interface ISdkConfig {
	String getPingbackP2();
	String getPingbackS1();
	String getPingbackS2();

	String getCdnDispatchParam();
	String getDomainName();

	String getCustomerCode();
	String getUuid();
	boolean shouldGetUuidFromServer();
	boolean shouldDoPlayCheck();
	CodecType getCodecType();
	PlatformType getPlatformTypeForTvApi();
	Brand getNativePlayerBrand();
	int getPlayerConfigType();
	boolean isSupportYinhePingback();
	LoginType getLoginType();
	boolean isEnableH265();
	boolean isEnableDolby();
	boolean shouldUseTmtsLocalSign();

	/**
	 * Login modes; getLoginType returns one of these.
	 */
	public enum LoginType {
		UNIVERSAL_PARTNER,
		SUB_ACCOUNT,
		THIRD_PARTY,
		STORMTV,
	}
}
