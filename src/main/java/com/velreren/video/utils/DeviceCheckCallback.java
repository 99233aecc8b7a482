/*
 * Receives the reply to the gray-test fetch issued by FetchSwitchDataTask and writes the switch
 * value into GrayScaleSwitcherProvider.grayScaleEnabled, which getGrayScaleEnabled later returns
 * to callers.
 */
package com.velreren.video.utils;

import com.velreren.tvapi.tv2.model.DeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

final class DeviceCheckCallback implements Callback {

    @Override
    public final void onException(ApiException apiexception) {
        // A failed request turns the switch on, the same value the field starts with.
        GrayScaleSwitcherProvider.grayScaleEnabled = true;
        if (LogUtils.mIsDebug) {
            LogUtils.e(TAG, new StringBuilder("TVApi.dynamicQ: onException ApiCode=")
                    .append(apiexception.getCode()).append(", HttpCode=").append(apiexception.getReason()).toString());
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiResultDeviceCheck result = (ApiResultDeviceCheck) obj;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "TVApi.dynamicQ: onSuccess");
        }
        DeviceCheck data = result.data;
        // A reply without a data payload counts as closed, so a success with null data turns the
        // switch off.
        boolean isOpenHcdn = data != null ? data.isOpenCDN() : false;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, new StringBuilder("TVApi.dynamicQ: data=").append(data)
                    .append(", isOpenHcdn=").append(isOpenHcdn).toString());
        }
        GrayScaleSwitcherProvider.grayScaleEnabled = isOpenHcdn;
    }

    private static final String TAG = "PlayerSdk/GrayScaleSwitcherProvider";
}
