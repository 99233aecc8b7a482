/*
 * Sends a VRS request whose target depends on the given platform type; the params fill the
 * request, and the result or the failure goes to the IVrsCallback.
 */
package com.velreren.tvapi.vrs.core;

import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.video.api.ApiResult;

/**
 * A VRS request whose URL depends on the platform it is made for.
 */
public interface IPushVideoServer<T extends ApiResult> {
	void call(IVrsCallback<T> callback, PlatformType platformType, String... params);

	void callSync(IVrsCallback<T> callback, PlatformType platformType, String... params);
}
