/*
 * Hands the outcome of a device check back to the filter that requested it, storing the returned
 * auth id on success.
 */
package com.velreren.tvapi.vrs.core;

import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

final class DeviceCheckCallback implements IApiCallback
{
    private VrsAuthFilter filter;

    DeviceCheckCallback(VrsAuthFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public final void onException(ApiException error)
    {
        // An empty id makes the next matching URL trigger another check.
        this.filter.authId = "";
    }

    @Override
    public final void onSuccess(Object result)
    {
        ApiResultDeviceCheck apiResultDeviceCheck = (ApiResultDeviceCheck)result;
        // A null result or null data leaves the stored id untouched.
        if ((apiResultDeviceCheck != null) && (apiResultDeviceCheck.data != null)) {
            this.filter.setAuthId(apiResultDeviceCheck.data.authId);
        }
    }
}
