/*
 * Keeps the gray-scale switch current by looping one main-thread message: execute() posts it once,
 * each handling submits a FetchSwitchDataTask to ApiProvider and schedules the next message an
 * hour later, and DeviceCheckCallback stores each outcome in grayScaleEnabled.
 */
package com.velreren.video.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.video.player.data.ApiProvider;

/**
 * 灰度开关，负责拉灰度开关数据。
 */
public final class GrayScaleSwitcherProvider {

    /**
     * Starts true, so getGrayScaleEnabled reports on until a fetch succeeds with the flag closed;
     * it is written from the callback and read by any caller without locking.
     */
    static boolean grayScaleEnabled = true;

    private static final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case FetchSwitchDataTask.MSG_FETCH_DATA:
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "fetchSwitchData");
                }
                ApiProvider.getInstance().submit(new FetchSwitchDataTask());
                // Rescheduling here, not in the callback, keeps the loop running whether the fetch
                // succeeds or fails.
                sendEmptyMessageDelayed(FetchSwitchDataTask.MSG_FETCH_DATA, FetchSwitchDataTask.TIMEOUT);
                break;

            default:
                break;
            }
        }

    };

    /**
     * 启动获取数据任务
     */
    public static void execute() {
        // Checking the queue keeps repeated execute() calls from starting a second loop; while a
        // message is pending, the call only logs.
        if (handler.hasMessages(FetchSwitchDataTask.MSG_FETCH_DATA)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "execute: handler has messages");
            }
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "execute: handler has no messages, send it.");
            }
            handler.sendEmptyMessage(FetchSwitchDataTask.MSG_FETCH_DATA);
        }
    }

    /**
     * 获取灰度开关状态
     */
    public static boolean getGrayScaleEnabled() {
        return grayScaleEnabled;
    }

    private static final String TAG = "PlayerSdk/GrayScaleSwitcherProvider";
}
