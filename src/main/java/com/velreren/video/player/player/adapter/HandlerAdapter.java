/*
 * Runs the adapter's asynchronous steps on the looper passed in, and the adapter passes the main
 * looper. Message 1 polls the native player's cache percent once a second, reports changes and
 * stops polling at 100. Message 2 takes the result of preprocessing the current video under the
 * adapter's lock: a failure moves the adapter to an error target and stops it, and a success
 * configures the native player and starts its preparation. Message 3 takes the result for the next
 * video and hands it to the native player only once. Every case reads and writes the adapter's
 * package-private fields directly.
 */
package com.velreren.video.player.player.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.video.player.error.AuthError;
import com.velreren.video.utils.LogUtils;

final class HandlerAdapter extends Handler {
    /**
     * Owning adapter; its handler, lock, state counters and native player are all reached through
     * this reference.
     */
    private NativePlayerAdapter adapter;

    HandlerAdapter(NativePlayerAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    public final void handleMessage(Message msg) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.adapter.logTag, "handleMessage(" + msg + ")" + this.adapter.shouldPostToHandler());
        }

        switch(msg.what) {
        // Runs only while cacheUpdating is set by startCacheUpdating, and each run posts the next
        // one, so a failed check here ends the polling chain until startCacheUpdating sends
        // message 1 again.
        case 1:
            if (this.adapter.cacheUpdating && this.adapter.nativePlayer != null && this.adapter.isInPlaybackState()) {
                int percent = this.adapter.nativePlayer.getCachePercent();
                // lastCachePercent starts at -1 from the adapter's constructor, so a first reading
                // such as 0 differs and is reported, while repeated equal readings are not.
                if (this.adapter.lastCachePercent != percent) {
                    this.adapter.lastCachePercent = percent;
                    this.adapter.notifyCacheUpdate2(percent);
                }

                // At 100 no further poll is posted; any lower value schedules the next poll 1000
                // ms later.
                if (percent == 100) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(this.adapter.logTag, "handleMessage() cache percent reach 100!");
                    }

                    this.adapter.handler.removeMessages(1);
                } else {
                    this.adapter.handler.sendEmptyMessageDelayed(1, 1000L);
                }
            }
            break;
        case 2:
            // The same lock is held by prepareAsync and release, so this result can't be applied
            // while either of them is part way through.
            this.adapter.lock.lock();

            try {
            	NativePlayerAdapter.AuthInfo authInfo;
                // Results are dropped when the video is no longer the current one, because it was
                // stopped or replaced, or when its runnable was cancelled;
                // cancelAuthCurrentRunnable2 also removes queued message 2 entries.
                if ((authInfo = (NativePlayerAdapter.AuthInfo)msg.obj) == null || authInfo.video== null || !authInfo.video.equals(this.adapter.currentHolder.video) || authInfo.authRunnable.isCancelled2()) {
                    return;
                }

                // Only the code "psc_success" counts as success; any other code takes the error
                // path.
                if (!"psc_success".equals(authInfo.authResult.getCode())) {
                    int state = this.adapter.targetState.get();
                    // No error is reported once the target is error, released or stopped.
                    if (state == 0 || state == 9 || state == 1) {
                        return;
                    }

                    // The target must be 0 before stopInternal(true), which keeps a target of 0
                    // instead of resetting it to 1; the error is sent before stopInternal because
                    // stopInternal clears currentHolder.
                    this.adapter.targetState.set(0);
                    this.adapter.clearPreloadInfo2();
                    this.adapter.stopCacheUpdating2();
                    this.adapter.notifyStateError2(this.adapter.currentHolder.video, new AuthError(authInfo.authResult));
                    this.adapter.stopInternal(true);
                    return;
                }
                
                int state = this.adapter.targetState.get();
                // Prepares only while the target is still 3, 6 or 7, the values set by
                // prepareAsync, start and pause; after stop (1) or release (9), or once
                // nativePlayer is null, the result is ignored.
                if (this.adapter.nativePlayer != null && (state == 3 || state == 6 || state == 7)) {
                    this.adapter.nativePlayer.setSkipHeadAndTail(this.adapter.skipHeadAndTail);
                    this.adapter.nativePlayer.setInForeground(true);
                    this.adapter.nativePlayer.setVideo(authInfo.video);

                    // A seek requested before the player was ready is used first; when none is
                    // pending (-1), the video's own position is used instead, and getHeaderTime's
                    // result is not used.
                    int seekPos = this.adapter.seekWhenPrepared;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(this.adapter.logTag, "mSeekWhenPrepared:" + this.adapter.seekWhenPrepared);
                    }

                    if (seekPos < 0) {
                        this.adapter.getHeaderTime(authInfo.video);
                        int startTime = -1;
                        if (authInfo.video != null) {
                            startTime = authInfo.video.getPosition();
                        }
                        seekPos = startTime;
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(this.adapter.logTag, "seekPos=" + seekPos + ", headerTime=" + -1 + ", startTime=" + startTime);
                        }
                    }

                    this.adapter.nativePlayer.prepareAsync(seekPos);
                    // Clearing the pending seek stops getCurrentPosition from returning it and
                    // keeps the next prepare from reusing it.
                    this.adapter.seekWhenPrepared = -1;
                }
                // This break leaves the switch after finally has released the lock, just as the
                // early returns above do.
                break;
            } finally {
                this.adapter.lock.unlock();
            }

        // Handled without the lock; a result counts only if it is for the video still held as next
        // and its runnable was not cancelled.
        case 3:
        	NativePlayerAdapter.AuthInfo auth;
            if ((auth = (NativePlayerAdapter.AuthInfo)msg.obj) != null && auth.video != null && auth.video.equals(this.adapter.nextHolder.video) && !auth.authRunnable.isCancelled2()) {
                if (!"psc_success".equals(auth.authResult.getCode())) {
                    this.adapter.notifyStateError2(auth.video, new AuthError(auth.authResult));
                    break;
                }

                // nextFilled is reset by setNextVideo, so the native player gets the next video at
                // most once per setNextVideo call.
                if (!this.adapter.nextFilled && this.adapter.isInPlaybackState()) {
                    this.adapter.nativePlayer.setNextVideo(auth.video, this.adapter.getHeaderTime(auth.video));
                    this.adapter.nextFilled = true;
                }
            }
            break;
        default:
            break;
        }

    }
}
