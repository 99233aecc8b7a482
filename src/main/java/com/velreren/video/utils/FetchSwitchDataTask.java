/*
 * A background job that asks the gray-test endpoint for the switch, passing the client id and
 * device model, with DeviceCheckCallback handling the answer; GrayScaleSwitcherProvider submits it
 * and reuses its message id and interval.
 */
package com.velreren.video.utils;

import android.os.Build;

import com.velreren.tvapi.tv2.TvApi;
import com.velreren.video.player.data.ApiProvider.ApiJob;

/**
 * 拉数据任务
 *
 */
final class FetchSwitchDataTask extends ApiJob {

    FetchSwitchDataTask(Object... objs) {
        super(objs);
    }

    @Override
    public final Object[] onRun(Object... objs) {
        TvApi.grayTest.fetch(new DeviceCheckCallback(), PlayerSdkUtils.getClientId(), Build.MODEL.toString(),
                "0", "0", "1", "0", "0", "0", "0");
        // Returns nothing, because the outcome arrives only through the callback.
        return null;
    }

    static final int MSG_FETCH_DATA = 1025; // 消息ID

    /**
     * 3,600,000 ms is one hour between fetches.
     */
    static final long TIMEOUT = 3600000L; // 下次拉数据的时间间隔

}
