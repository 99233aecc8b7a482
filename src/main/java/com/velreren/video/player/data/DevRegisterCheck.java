package com.velreren.video.player.data;

import com.velreren.video.utils.PlayerSdkUtils;

/**
 * Check if device was failed to register.
 * <ul>
 *   <li>In: none</li>
 *   <li>Out: boolean</li>
 * </ul>
 */
final class DevRegisterCheck extends ApiProvider.ApiJob {
	public DevRegisterCheck(Object... in) { super(in); }

	@Override
	public final Object[] onRun(Object... in) {
		// A check that has not finished yet is not treated as a failure.
		boolean ret = (PlayerSdkUtils.isDevCheckDone() && !PlayerSdkUtils.isDevCheckSuccess());
		return new Object[] { ret };
	}
}
