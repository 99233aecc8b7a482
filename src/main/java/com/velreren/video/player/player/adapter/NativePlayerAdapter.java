/*
 * Drives a native player behind the hybrid player interface, keeping a requested target state
 * apart from the player's current state. prepareAsync creates or reuses the native player and
 * starts a worker thread that runs the current video through preprocessCallback and posts the
 * result as message 2 to a main-looper handler, which prepares the native player if the target
 * still asks for it. setNextVideo does the same for the following video through message 3. Stale
 * work is dropped by a cancel flag on each auth runnable together with removing its queued
 * messages, and prepareAsync, release and the message 2 handling share one lock. Cache percent is
 * polled through message 1, and a position hint stops live previews at their end time.
 */
package com.velreren.video.player.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.player.AbsHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.support.PositionHintController;
import com.velreren.video.player.support.WatchedReentrantLock;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Calls such as start, pause and seekTo only record the request until isInPlaybackState (and, for
 * seeks and pause, isPlayerReady) allow them to be forwarded to nativePlayer.
 */
public final class NativePlayerAdapter extends AbsHybridPlayer {
    /**
     * At most one runnable per slot; the synchronized getters cancel the old one before storing a
     * new one.
     */
    private AuthRunnable authCurrentRunnable;
    private AuthRunnable authNextRunnable;
    /**
     * Last duration read from the native player; set to -1 by release.
     */
    int duration2;
    /**
     * Set by start and cleared by a full stop, and copied to the native player each time.
     */
    private final AtomicBoolean inForeground = new AtomicBoolean(false);
    private Context context;
    /**
     * Only ever cleared, by clearPreloadInfo2.
     */
    private boolean preloading;
    /**
     * Passed to every NativePlayer this adapter creates.
     */
    private NativePlayer.PlayerListener playerListener = new NativePlayer.PlayerListener(this);
    /**
     * Feeds the position hint controller through getCurrentPosition, so a pending seek target
     * counts as the position.
     */
    private PositionHintController.PositionProvider hintProvider = new PositionHintController.PositionProvider() {
        @Override
        public final int getPosition() {
            int position = NativePlayerAdapter.this.getCurrentPosition();
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayerAdapter.this.logTag, "mHintProvider.getPosition() return " + position + NativePlayerAdapter.this.shouldPostToHandler());
            }
            return position;
        }
    };
    /**
     * Receives message 1 (cache poll), 2 (current video preprocessed) and 3 (next video
     * preprocessed).
     */
    Handler handler;
    final String logTag;
    final ReentrantLock lock;
    /**
     * The requested state: prepareAsync sets 3, start 6, pause 7, a full stop 1, release 9 and a
     * failed current auth 0.
     */
    final AtomicInteger targetState;
    /**
     * Volatile because it is read from worker threads through isInPlaybackState; it gates
     * forwarding of display, rect and bit stream changes, and release clears it.
     */
    volatile boolean initialized;
    /**
     * Position to seek to once preparation begins, or -1 for none; seekTo fills it when the player
     * isn't ready and message 2 consumes it.
     */
    int seekWhenPrepared;
    /**
     * Last requested seek target; getCurrentPosition returns it while it is above 0, and only
     * prepareAsync resets it to -1.
     */
    int seekTargetPos;
    NativePlayer nativePlayer;
    /**
     * True once the native player has been given the next video, or told there is none.
     */
    boolean nextFilled;
    int lastCachePercent;
    boolean cacheUpdating;
    final PositionHintController reachHintController;
    PositionHintController.HintListener reachEndListener;

    public NativePlayerAdapter(Context context) {
        super(false);
        // The hex identity hash tells instances apart in the logs.
        this.logTag = "NativePlayerAdapter[" + Integer.toHexString(super.hashCode()) + "]";
        this.lock = new WatchedReentrantLock(this.logTag);
        this.initialized = false;
        // Starts at 1, the same value a full stop sets.
        this.targetState = new AtomicInteger(1);
        this.lastCachePercent = -1;
        // Message handling runs on the main thread while preprocessing runs on worker threads.
        this.handler = new HandlerAdapter(this, Looper.getMainLooper());
        this.reachHintController = new PositionHintController(this.hintProvider);
        // Reaching the end hint calls stopInternal(false), which halts playback but keeps the
        // holders, the target state and the next auth.
        this.reachEndListener = new PositionHintController.HintListener() {
            @Override
            public final void onHintReach(int hint) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayerAdapter.this.logTag, "mReachEndListener.onHintReach(" + hint + ")");
                }
                NativePlayerAdapter.this.stopInternal(false);
            }
        };
        this.context = context;
    }

    final void stopCacheUpdating2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "stopCacheUpdating()");
        }
        this.cacheUpdating = false;
        // Removing queued polls matters because a poll already queued would otherwise re-check and
        // could keep the chain alive.
        this.handler.removeMessages(1);
    }

    void startCacheUpdating() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "startCacheUpdating()");
        }
        this.cacheUpdating = true;
        // Removing first keeps repeated calls from running two polling chains at once.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }

    void setStopSelfPosition() {
        if (LogUtils.mIsDebug) {
            // Replaces any earlier end hint, so at most one reachEndListener hint is registered.
            LogUtils.d(this.logTag, "setStopSelfPosition() " + this.currentHolder);
        }
        this.reachHintController.removeHint(this.reachEndListener);
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getEndTime()=" + this.currentHolder.video.getEndTime() + ", isPreview()=" + this.currentHolder.video.isLive());
        }
        // Previews stop themselves once the end time is reached.
        if (this.currentHolder.video != null && this.currentHolder.video.getEndTime() > 0 && this.currentHolder.video.isLive()) {
            this.reachHintController.addHint(this.currentHolder.video.getEndTime(), this.reachEndListener);
            this.reachHintController.start();
        }
    }

    // No header offset is applied, so this always returns -1.
    int getHeaderTime(PlaybackInfo video) {
        video.getHead();
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getHeaderTime: header=0" + ", history=0 return -1");
        }
        return -1;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final void setDisplay(SurfaceHolder display) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setDisplay(" + display + ")" + this.shouldPostToHandler());
        }
        super.setDisplay(display);
        if (this.display != null) {
            this.display.setSizeFromLayout();
        }

        // Before the native player is initialized, only super.setDisplay records the surface.
        if (this.nativePlayer != null && this.initialized) {
            this.nativePlayer.setDisplay(display);
        }

    }

    @Override
    public final void setDisplayRect(int[] locations, int[] sizes) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setDisplayRect()" + this.shouldPostToHandler());
        }
        super.setDisplayRect(locations, sizes);
        // super receives the unscaled values because it runs first, while the native player gets
        // the scaled ones; the caller's arrays are changed in place.
        if (this.nativePlayer != null && this.initialized) {
            this.fixupVideoRect2(locations, sizes);
            this.nativePlayer.setDisplayRect(locations, sizes);
        }

    }

    /**
     * Scales both arrays in place with truncating casts: with a scale of 1.5, location (101, 40)
     * and size (640, 360) become (151, 60) and (960, 540).
     */
    void fixupVideoRect2(int[] locations, int[] sizes) {
        float scale = this.profile.getVideoViewScale();
        locations[0] = (int) ((float) locations[0] * scale);
        locations[1] = (int) ((float) locations[1] * scale);
        sizes[0] = (int) ((float) sizes[0] * scale);
        sizes[1] = (int) ((float) sizes[1] * scale);
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "fixupVideoRect() location: " + locations[0] + ", " + locations[1] + " width: " + sizes[0] + ", height: " + sizes[1]);
        }

    }

    @Override
    public final void prepareAsync() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "prepareAsync()" + this.shouldPostToHandler());
        }

        try {
            this.lock.lock();
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "clearPreloadData() " + this.shouldPostToHandler());
            }
            this.clearPreloadInfo2();
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "doPrepareAsync() begin." + this.shouldPostToHandler());
            }

            // Preparation requires a current video to have been set.
            PlayerUtils.assertTrue2(this.currentHolder.video != null, "doPrepareAsync() should keep video is not null!!!");
            // The native player is reused across prepares and is created only when none exists,
            // such as at first use or after release.
            if (this.nativePlayer == null) {
                this.nativePlayer = new NativePlayer(this.context, this.playerListener, this.profile);
            }

            // Moving to state 1 and clearing both seek values means a seek from an earlier video
            // can't leak into this one.
            this.currentState.set(1);
            this.seekWhenPrepared = -1;
            this.seekTargetPos = -1;
            this.notifyStatePreparing2();
            (new Thread(this.getAuthCurrentRunnable2(this.currentHolder.video), "async-prepare-current")).start();
            // The message 2 handler takes the same lock before reading targetState, so even a fast
            // worker sees 3 here and not an older value.
            this.targetState.set(3);
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "doPrepareAsync() end." + this.shouldPostToHandler());
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "start()" + this.shouldPostToHandler());
        }
        // The foreground flag and the target are recorded even before the player is ready, so
        // message 2 will prepare it and the request is not lost.
        this.inForeground.set(true);
        if (this.nativePlayer != null) {
            this.nativePlayer.setInForeground(true);
        }

        if (this.isInPlaybackState()) {
            this.nativePlayer.start();
            this.reachHintController.start();
        }
        this.targetState.set(6);
    }

    @Override
    public final void pause() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "pause()" + this.shouldPostToHandler());
        }
        // Forwarded only once currentState is at least 5; otherwise only the target changes.
        if (this.isInPlaybackState() && this.isPlayerReady()) {
            this.nativePlayer.pause();
            this.reachHintController.pause();
        }
        this.targetState.set(7);
    }

    @Override
    public final void stop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "stop()" + this.shouldPostToHandler());
        }

        this.stopInternal(true);
    }

    /**
     * With stopTarget true (stop or a failed current auth) it also cancels the next auth, clears
     * both holders and resets the target; with false it only halts playback and cancels the
     * current auth.
     */
    void stopInternal(boolean stopTarget) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "stop(" + stopTarget + ")" + this.shouldPostToHandler());
        }

        this.cancelAuthCurrentRunnable2();
        if (stopTarget) {
            this.cancelAuthNextRunnable2();
            this.currentHolder.clear();
            this.nextHolder.clear();
            // A target of 0 survives a stop, so the error state stays visible.
            if (this.targetState.get() != 0) {
                this.targetState.set(1);
            }
            
            this.inForeground.set(false);
            if (this.nativePlayer != null) {
                this.nativePlayer.setInForeground(false);
            }

        }

        this.stopCacheUpdating2();
        this.reachHintController.stop();
        // The position is captured before nativePlayer.stop, while it can still be read.
        if (this.isInPlaybackState()) {
            this.stoppedPosition = this.nativePlayer.getCurrentPosition();
        }

        // State 2 is not a playback state, yet a player in it is still stopped here.
        if (this.isInPlaybackState() || this.nativePlayer != null && this.currentState.get() == 2) {
            this.notifyStateStopping2();
            this.nativePlayer.stop();
        }

        this.clearPreloadInfo2();
    }

    @Override
    public final void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "release()" + this.shouldPostToHandler());
        }

        // Holding the lock means the message 2 handler either runs before this release or
        // afterwards finds nativePlayer null and skips.
        this.lock.lock();
        try {
            this.cancelAuthCurrentRunnable2();
            this.cancelAuthNextRunnable2();
            // The native player is released only if it got as far as initialization or state 2;
            // the reference is dropped either way.
            if (this.nativePlayer != null && (this.initialized || this.currentState.get() == 2)) {
                this.nativePlayer.clearListener();
                this.nativePlayer.release();
                this.initialized = false;
            }

            this.nativePlayer = null;
            this.duration2 = -1;
            // Target 9 makes any message 2 handled later skip both the error path and the prepare
            // path.
            this.targetState.set(9);
            this.reachHintController.stop();
        } finally {
            this.lock.unlock();
        }
        // Drops every pending message, including cache polls and auth results still queued.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void seekTo(int seekTo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "seekTo(" + seekTo + ")" + this.shouldPostToHandler());
        }

        // When ready it seeks at once and clears any pending seek; otherwise the target waits in
        // seekWhenPrepared for message 2. seekTargetPos is updated in both cases.
        if (this.isInPlaybackState() && this.isPlayerReady()) {
            this.notifySeekStart2(this.getCurrentPosition());
            this.nativePlayer.seekTo(seekTo);
            this.seekWhenPrepared = -1;
        } else {
            this.seekWhenPrepared = seekTo;
        }
        this.seekTargetPos = seekTo;
    }

    @Override
    public final void switchBitStream(int bitStream) {
        // The value previously held in duration is moved to seekTarget before the new bit stream
        // is stored; the native player is told only once it is initialized.
        int originalBitStream = this.duration;
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "switchBitStream(" + originalBitStream + " -> " + bitStream + ")" + this.shouldPostToHandler());
        }

        this.seekTarget = originalBitStream;
        this.duration = bitStream;
        if (this.nativePlayer != null && this.initialized) {
            this.nativePlayer.switchBitStream(bitStream);
        }

    }

    @Override
    public final int getCurrentPosition() {
        // Pending seeks win over the player's position: with seekTargetPos 30000 this returns
        // 30000 even if playback is at 10000, and values of 0 or below fall through to the next
        // check.
        int position = 0;
        if (this.seekTargetPos > 0) {
            position = this.seekTargetPos;
        } else if (this.seekWhenPrepared > 0) {
            position = this.seekWhenPrepared;
        } else if (this.isInPlaybackState() && this.isPlayerReady()) {
            position = this.nativePlayer.getCurrentPosition();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getCurrentPosition() mSeekTargetPos=" + this.seekTargetPos + ", mSeekWhenPrepared=" + this.seekWhenPrepared + ", return " + position);
        }
        return position;
    }

    @Override
    public final int getDuration() {
        int duration = -1;
        // Returns -1 outside playback states; otherwise it also stores the value in duration2.
        if (this.isInPlaybackState()) {
            duration2 = this.nativePlayer.getDuration();
            duration = duration2;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getDuration() return " + duration);
        }
        return duration;
    }

    @Override
    public final int getBufferPercent() {
        int percent = 0;
        if (this.isInPlaybackState()) {
            percent = this.nativePlayer.getBufferPercent();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getBufferPercent() return " + percent);
        }
        return percent;
    }

    @Override
    public final int getCachePercent() {
        int percent = 0;
        if (this.isInPlaybackState()) {
            percent = this.nativePlayer.getCachePercent();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getCachePercent() return " + percent + this.shouldPostToHandler());
        }
        return percent;
    }

    @Override
    public final boolean isPlaying() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "isPlaying()" + this.shouldPostToHandler());
        }
        return this.currentState.get() == 6;
    }

    @Override
    public final boolean isAdPlaying() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "isAdPlaying()" + this.shouldPostToHandler());
        }
        return this.currentState.get() == 4;
    }

    @Override
    public final boolean isPaused() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "isPaused()" + this.shouldPostToHandler());
        }
     
        return this.currentState.get() == 7;
    }

    @Override
    public final int getAdCountDown() {
        int countDown = 0;
        // The native countdown is asked for only in state 4; otherwise 0 is returned.
        if (this.isAdPlaying()) {
            countDown = this.nativePlayer.getAdCountDown();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getAdCountDown() return " + countDown + this.shouldPostToHandler());
        }
        return countDown;
    }

    @Override
    public final void setNextVideo(PlaybackInfo nextVideo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setNextVideo(" + nextVideo + ") mNextVideo=" + this.nextHolder);
        }
        super.setNextVideo(nextVideo);
        // Resetting nextFilled lets the message 3 handler deliver this new next video.
        this.nextFilled = false;
        MovieManager.getInstance().getPreloader3(this.getType());
        // Outside a playback state nothing is started here, and the next video is only recorded by
        // super.
        if (this.isInPlaybackState()) {
            if (this.nextHolder.video == null) {
                if (this.nativePlayer != null) {
                    this.nativePlayer.setNextVideo((PlaybackInfo) null, 0);
                }
                // A null next video counts as filled, and any auth still running for an older next
                // video is cancelled.
                this.nextFilled = true;
                this.cancelAuthNextRunnable2();
            } else {
                (new Thread(this.getAuthNextRunnable2(nextVideo), "async-prepare-next")).start();
            }
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setNextVideo() " + this.shouldPostToHandler());
        }
    }

    @Override
    public final PlaybackInfo getNextVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getNextVideo()" + this.shouldPostToHandler());
        }
        return this.nextHolder.video;
    }

    @Override
    public final void setSkipHeadAndTail(boolean skipHeadAndTail) {
        super.setSkipHeadAndTail(skipHeadAndTail);
        if (this.nativePlayer != null) {
            this.nativePlayer.setSkipHeadAndTail(skipHeadAndTail);
        }
    }

    final void clearPreloadInfo2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "clearPreloadInfo() " + this.shouldPostToHandler());
        }
        this.preloading = false;
    }

    @Override
    public final boolean isInPlaybackState() {
        int state = this.currentState.get();
        // Requires a native player that is initialized and a current state other than 0, 1, 2 and
        // 9; right after prepareAsync the state is 1, so this returns false.
        boolean psc = this.nativePlayer != null && this.initialized && state != 0 && state != 1 && state != 2 && state != 9;
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "isInPlaybackState() currentState=" + state + ", return " + psc + this.shouldPostToHandler());
        }
        return psc;
    }

    private boolean isPlayerReady() {
        // True for 5 and every higher state, including 6 (playing) and 7 (paused).
        return this.currentState.get() >= 5;
    }

    @Override
    public final boolean isSupport(int param) {
        // Only param 1 is supported.
        return 1 == param;
    }

    // Describes the current player state for debug logs.
    final String shouldPostToHandler() {
        String info = " " + this.logTag + "(mCurrentState=" + this.currentState + ", mTargetState=" + this.targetState + ", mPlayer=" + this.nativePlayer + ", mInitialized=" + this.initialized + ", mInForeground=" + this.inForeground.get() + ", mSeekWhenPrepared=" + this.seekWhenPrepared + ", mNextFilled=" + this.nextFilled + ", mSurfaceWidth=" + this.displayWidth + ", mSurfaceHeight=" + this.displayHeight + ", mScreenLocationLeft=" + this.displayX + ", mScreenLocationTop=" + this.displayY + ", mSurfaceHolder=" + this.display + ", mPreloadingMode=" + false + ", mPreloadPreparing=" + false + ", mPreloadPrepared=" + false + ", mNext=" + this.nextHolder + ")";
        return info;
    }

    /**
     * Setting the cancel flag stops a runnable from posting, and removing message 2 also drops a
     * result that was already queued.
     */
    private synchronized void cancelAuthCurrentRunnable2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "cancelAuthCurrentRunnable() mAuthCurrentRunnable=" + this.authCurrentRunnable);
        }

        if (this.authCurrentRunnable != null) {
            this.authCurrentRunnable.cancel2();
            this.authCurrentRunnable = null;
        }

        this.handler.removeMessages(2);
    }

    private synchronized AuthRunnable getAuthCurrentRunnable2(PlaybackInfo info) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getAuthCurrentRunnable() mAuthCurrentRunnable=" + this.authCurrentRunnable);
        }

        // Cancelling first keeps at most one current auth alive, so a result for an older prepare
        // is discarded.
        this.cancelAuthCurrentRunnable2();
        this.authCurrentRunnable = new AuthCurrentRunnable(info);
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getAuthCurrentRunnable() return " + this.authCurrentRunnable);
        }

        return this.authCurrentRunnable;
    }

    private synchronized void cancelAuthNextRunnable2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "cancelAuthNextRunnable() mAuthNextRunnable=" + this.authNextRunnable);
        }

        if (this.authNextRunnable != null) {
            this.authNextRunnable.cancel2();
            this.authNextRunnable = null;
        }

        this.handler.removeMessages(3);
    }

    final synchronized AuthRunnable getAuthNextRunnable2(PlaybackInfo info) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getAuthNextRunnable() mAuthNextRunnable=" + this.authNextRunnable);
        }

        // Same replacement rule as for the current auth, using message 3.
        this.cancelAuthNextRunnable2();
        this.authNextRunnable = new AuthNextRunnable(info);
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getAuthNextRunnable() return " + this.authNextRunnable);
        }

        return this.authNextRunnable;
    }

    @Override
    public final void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
        if (this.nativePlayer != null) {
            this.nativePlayer.changeDisplayMode(mode);
        }

    }

    /**
     * Carries a preprocess result to the handler; the runnable lets the handler recheck
     * cancellation after the message was queued.
     */
    final class AuthInfo{
        public final AuthResult authResult;
        public final PlaybackInfo video;
        public final AuthRunnable authRunnable;

        public AuthInfo(PlaybackInfo video, AuthResult result, AuthRunnable auth) {
            this.video = video;
            this.authResult = result;
            this.authRunnable = auth;
        }

        @Override
        public final String toString() {
            return "AuthInfo(jobError=" + this.authResult + ", video=" + this.video + ", auth=" + this.authRunnable + ")";
        }
    }

    /**
     * Unlike the current auth, this one sends no preprocess begin or end notifications.
     */
    final class AuthNextRunnable extends AuthRunnable {
        private NativePlayerAdapter adapter;

        public AuthNextRunnable(PlaybackInfo video) {
            super(video, "MyAuthNextRunnable");
            this.adapter = NativePlayerAdapter.this;
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "MyAuthNextRunnable(" + video + ")");
            }

        }

        @Override
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "MyAuthNextRunnable.run()" + this.adapter.shouldPostToHandler());
            }

            AuthResult jobError = null;
            // Preprocessing is skipped when the next video is already filled, the player is not in
            // a playback state or the runnable was cancelled.
            if (!this.adapter.nextFilled && this.adapter.isInPlaybackState() && !this.isCancelled2()) {
                jobError = this.adapter.preprocessCallback.preprocess2(this.adapter, this.video);
                // Checked again because cancellation can happen while preprocess2 is running.
                if (!this.isCancelled2()) {
                    this.adapter.handler.obtainMessage(3, new AuthInfo(this.video, jobError, this)).sendToTarget();
                } else {
                    LogUtils.d(this.tag, "Don\'t send MSG_PREPROCESS_NEXT_READY for cancelled!");
                }
            } else {
                LogUtils.d(this.tag, "cancel auth video video " + this.video);
            }
        }
    }

    final class AuthCurrentRunnable extends AuthRunnable{
        private NativePlayerAdapter adapter;

        public AuthCurrentRunnable(PlaybackInfo video) {
            super(video, "MyAuthCurrentRunnable");
            this.adapter = NativePlayerAdapter.this;
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "MyAuthCurrentRunnable(" + video + ")");
            }

        }

        @Override
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "MyAuthCurrentRunnable.run()" + this.adapter.shouldPostToHandler());
            }

            if (this.isCancelled2()) {
                LogUtils.d(this.tag, "cancel auth current video " + this.video);
                return;
            }

            // The begin and end notifications are sent even if the runnable is cancelled during
            // preprocess2; only the message is suppressed.
            this.adapter.notifyPreprocessBegin2(this.video);
            AuthResult jobError = this.adapter.preprocessCallback.preprocess2(this.adapter, this.video) ;
            this.adapter.notifyPreprocessEnd2(this.video, jobError);
            if (!this.isCancelled2()) {
                this.adapter.handler.obtainMessage(2, new AuthInfo(this.video, jobError, this)).sendToTarget();
            } else {
                LogUtils.d(this.tag, "Don\'t send MSG_PREPROCESS_CURRENT_READY for cancelled!");
            }
        }
    }

    /**
     * Holds the video and a cancel flag guarded by this object's monitor; its own run does
     * nothing, and the subclasses supply the work.
     */
    class AuthRunnable implements Runnable{
        protected final String tag;
        protected final PlaybackInfo video;
        private boolean cancelled;

        public AuthRunnable(PlaybackInfo video, String name) {
            this.tag = name + "[" + Integer.toHexString(super.hashCode()) + "]";
            this.video = video;
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "MyAuthRunnable(" + this.video + ")");
            }

        }

        /**
         * Only sets the flag; a preprocess2 call already running goes on to its end.
         */
        public final synchronized void cancel2() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "cancel() mCancelled=" + this.cancelled);
            }
            this.cancelled = true;
        }

        public final synchronized boolean isCancelled2() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "isCancelled() return " + this.cancelled);
            }

            return this.cancelled;
        }

		@Override
		public void run() {
		}

    }

}
