/*
 * Handles the device-check reply requested by PlayerSdkUtils.startDevCheck: it records the device
 * ip and marks the check done, with success or failure, so later startDevCheck jobs skip the
 * request.
 */
package com.velreren.video.utils;

import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

final class StartDevCheckCallback implements Callback {

    @Override
    public final void onException(ApiException apiException) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "startDevCheck.onException: ", apiException);
        }
        // A failure still marks the check done, so no further device check is requested.
        PlayerSdkUtils.devCheckDone.set(true);
        PlayerSdkUtils.devCheckSuccess.set(false);
    }

    @Override
    public final void onSuccess(Object object) {
        ApiResultDeviceCheck devCheck = (ApiResultDeviceCheck) object;
        // The ip is written before the atomic flags, so a reader that sees devCheckSuccess as true
        // also sees the new ip.
        PlayerSdkUtils.deviceIp = devCheck.data.ip;
        PlayerSdkUtils.devCheckDone.set(true);
        PlayerSdkUtils.devCheckSuccess.set(true);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, new StringBuilder("startDevCheck.onSuccess: device ip=")
                    .append(PlayerSdkUtils.deviceIp).toString());
        }
    }

    private static final String TAG = "PlayerSdkUtils";
}
