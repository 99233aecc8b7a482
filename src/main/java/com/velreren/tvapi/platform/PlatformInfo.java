/*
 * Implemented by PlatformApi, which reads all three values from a PlatformType.
 */
package com.velreren.tvapi.platform;

/**
 * The values a platform signs and tags its VRS requests with.
 */
public interface PlatformInfo {
	String getSignKey();

	String getSrc();

	String getPlatformParam();
}
