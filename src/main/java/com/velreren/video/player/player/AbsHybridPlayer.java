/*
 * Adapts a hybrid video player's events into listener callbacks, optionally moving every delivery
 * onto the Android main thread. Subclasses call the notify*2 methods as playback moves along. The
 * state methods record a numeric phase in currentState, drop repeated notifications, and then call
 * the matching OnStateChangedListener method. When asyncEnabled is true, each callback is posted
 * to a main-looper Handler, and the posted code checks its listener again when it runs. Otherwise
 * the callback is called directly on the notifying thread. The class also holds the settings and
 * display geometry given through the setters, along with holders for the current and next video.
 */
package com.velreren.video.player.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.velreren.video.network.NetWorkManagerContract;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract HybridPlayer which notify all registered listeners in the main thread if async enabled
 *
 */
public abstract class AbsHybridPlayer implements IHybridPlayer {
    /**
     * Log tag that carries this instance's hex hash code, so logs from several players can be told
     * apart.
     */
    private final String tag;

    /**
     * Mutable slot for one playback item plus a from/to pair; both start at -1, and only clear and
     * copyFrom change the pair.
     */
    public static final class VideoHolder {
        public PlaybackInfo video;
        private int from = -1;
        private int to = -1;

        public VideoHolder() {}

        /**
         * Copy constructor; a null holder throws NullPointerException in copyFrom.
         */
        public VideoHolder(VideoHolder holder) {
            copyFrom(holder);
        }

        /**
         * Resets the holder to its freshly constructed state: no video and -1 for both from and
         * to.
         */
        public final void clear() {
            video = null;
            from = -1;
            to = -1;
        }

        /**
         * Copies the video reference, not the PlaybackInfo object, so both holders then point at
         * the same video.
         */
        public final void copyFrom(VideoHolder holder) {
            video = holder.video;
            from = holder.from;
            to = holder.to;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("VideoHolder@").append(Integer.toHexString(hashCode())).append("{");
            sb.append("video=").append(video).append(", from=").append(from).append(", to=").append(to).append("}");
            return sb.toString();
        }
    }

    /**
     * Numeric playback phase shared by all notify methods. It starts at 1, the same value
     * notifyStateStopped2 returns to. The state methods set 2 through 8, notifyStateError2 sets 0,
     * and notifyStateReleased2 sets 9. Each check-then-set is two separate atomic operations, not
     * one compare-and-set.
     */
    public final AtomicInteger currentState = new AtomicInteger(1);
    /**
     * Holds the video given to setVideo; notifyStateError2 compares error reports against its
     * video by reference.
     */
    public final VideoHolder currentHolder = new VideoHolder();
    /**
     * Holds the video given to setNextVideo; only setNextVideo and getNextVideo touch it here.
     */
    public final VideoHolder nextHolder = new VideoHolder();
    /**
     * Stored by setPreprocessCallback; this class only keeps it for subclasses, since its access
     * is protected.
     */
    protected PrepareSyncCallback preprocessCallback;

    /**
     * Starts at -1 and is returned unchanged by getStoppedPosition; this class never assigns it.
     */
    public int stoppedPosition = -1;
    /**
     * Fixed at construction; together with mainHandler it decides whether callbacks are posted or
     * called directly.
     */
    private final boolean asyncEnabled;
    /**
     * Handler on the main looper, or null when async delivery is off.
     */
    private final Handler mainHandler;
    public boolean skipAd;
    public boolean skipHeadAndTail;
    protected boolean surfaceDestroyed;
    public IHybridProfile profile;
    /**
     * Definition code of the current video, or -1 when no video is set. setVideo and notifyStatePrepared2
     * refresh it.
     */
    public int duration = -1;
    public int seekTarget = -1;
    private OnStateChangedListener stateListener;
    private OnSeekChangedListener seekListener;
    private OnBufferChangedListener bufferListener;
    private OnBitStreamChangedListener bitStreamListener;
    private OnCacheUpdateListener cacheListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnSubtitleUpdateListener subtitleListener;
    private OnPlayNextListener playNextListener;
    private OnPreprocessListener preprocessListener;
    private OnNativePlayerInfoReadyListener nativeInfoListener;
    /**
     * Set to true by notifyBitStreamChanging2 and to false by notifyBitStreamChanged2, on the
     * notifying thread, before any posted callback runs.
     */
    public boolean switchingBitStream;
    /**
     * Receives fixed surface sizes in notifySetFixedSize2, which calls its host view directly
     * rather than through the handler.
     */
    private SurfaceSizeListenerHolder surfaceSizeListener;

    // video view parameters
    public SurfaceHolder display;
    public int displayX;
    public int displayY;
    public int displayWidth;
    public int displayHeight;

    public AdFetcher adFetcher;

    /**
     * The runnable fields further down are initialized before this constructor body runs, even
     * though they appear later in the source. They are therefore ready whenever a notify method
     * posts them.
     */
    public AbsHybridPlayer(boolean asyncEnabled) {
        tag = "AbsHybridPlayer[" + Integer.toHexString(hashCode()) + "]";
        this.asyncEnabled = asyncEnabled;
        // Looper.getMainLooper() ties the handler to the UI thread, so posted callbacks run there
        // whatever thread called notify.
        if (this.asyncEnabled) {
            mainHandler = new Handler(Looper.getMainLooper());
        } else {
            mainHandler = null;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "AbsHybridPlayer(" + asyncEnabled + ")");
        }
    }

    /**
     * With the constructor as written, mainHandler is non-null exactly when asyncEnabled is true.
     * The null check keeps a post from ever hitting a null handler.
     */
    private boolean shouldPostToHandler() {
        return asyncEnabled && mainHandler != null;
    }

    /**
     * Replacing or clearing the listener also affects callbacks that are already posted, because
     * each runnable reads stateListener again when it runs.
     */
    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnStateChangedListener(" + listener + ")");
        }
        stateListener = listener;
    }

    /**
     * Moves to state 2 and reports it through onPrepared2, posting preparingRunnable when async. A
     * second call while already in state 2 returns without a callback.
     */
    public final void notifyStatePreparing2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStatePreparing() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        // Drops a repeated notification. For example, two calls in a row give one state change and
        // one onPrepared2.
        if (currentState.get() == 2) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "notifyStatePreparing() why notify the same state???");
            }
            return;
        }

        // The state is updated before dispatch, so a listener that reads currentState sees the new
        // value even in synchronous mode.
        currentState.set(2);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(preparingRunnable);
            } else {
                stateListener.onPrepared2(this);
            }
        }
    }

    /**
     * Moves to state 3 and calls onStarted2 directly, or through preparedRunnable when async. It
     * first refreshes duration from the current video.
     */
    public final void notifyStatePrepared2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStatePrepared() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        if (currentState.get() == 3) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "why notify the same state???");
            }
            return;
        }

        // With no current video, duration keeps its previous value. A video whose getDefinition()
        // returns null throws NullPointerException here, before the state changes.
        if (currentHolder.video != null) {
            duration = currentHolder.video.getDefinition().getCode();
        }

        currentState.set(3);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(preparedRunnable);
            } else {
                stateListener.onStarted2(this);
            }
        }
    }

    /**
     * Moves to state 4 and reports onPlayingChanged with isPadding. A fresh Runnable is made for
     * each call so the flag travels with it.
     */
    public final void notifyStateAdStarted2(final boolean isPadding) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateAdStarted(" + isPadding + ") mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        if (currentState.get() == 4) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "why notify the same state???");
            }
            return;
        }

        currentState.set(4);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                // Captures isPadding, which must be final for the anonymous class. Two quick posts
                // with true then false are delivered in that order on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyStateAdStarted(" + isPadding + ") run. mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
                        }
                        // The listener may have been cleared between post and run, so it is
                        // checked again here.
                        if (stateListener != null) {
                            stateListener.onPlayingChanged(AbsHybridPlayer.this, isPadding);
                        }
                    }
                });
            } else {
                stateListener.onPlayingChanged(this, isPadding);
            }
        }
    }

    /**
     * Moves to state 5 and reports through onPaused2, posting adEndRunnable when async. A repeated
     * call in state 5 is ignored.
     */
    public final void notifyStateAdStopped2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateAdStopped() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        if (currentState.get() == 5) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "why notify the same state???");
            }
            return;
        }

        currentState.set(5);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(adEndRunnable);
            } else {
                stateListener.onPaused2(this);
            }
        }
    }

    /**
     * Moves to state 6 and reports through onStopped2, posting startedRunnable when async. A
     * repeated call in state 6 is ignored.
     */
    public final void notifyStateStarted2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateStarted() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        if (currentState.get() == 6) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "why notify the same state???");
            }
            return;
        }

        currentState.set(6);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(startedRunnable);
            } else {
                stateListener.onStopped2(this);
            }
        }
    }

    /**
     * Moves to state 7 and reports through onCompleted2, posting pausedRunnable when async. For
     * example, from state 6 a call sets 7 and posts once, and a second call then returns early.
     */
    public final void notifyStatePaused2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStatePaused() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        if (currentState.get() == 7) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "why notify the same state???");
            }
            return;
        }

        currentState.set(7);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(pausedRunnable);
            } else {
                stateListener.onCompleted2(this);
            }
        }
    }

    /**
     * Moves to state 8 and reports through onSeeked, posting completedRunnable when async. A
     * repeated call in state 8 is ignored.
     */
    public final void notifyStateCompleted2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateCompleted() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        if (currentState.get() == 8) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "why notify the same state???");
            }
            return;
        }

        currentState.set(8);

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(completedRunnable);
            } else {
                stateListener.onSeeked(this);
            }
        }
    }

    /**
     * Reports onAdStarted without changing currentState. It is skipped in states 9, 0 and 1, so it
     * does nothing after release, after an error on the current video, or before anything has
     * started.
     */
    protected final void notifyStateStopping2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateStopping() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        // The state is read once into a local so that all three comparisons test the same value.
        int state = currentState.get();
        if (state == 9 || state == 0 || state == 1) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "notifyStateStopping() currentState=" + state + ", ignore notify!");
            }
            return;
        }

        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(stoppingRunnable);
            } else {
                stateListener.onAdStarted(this);
            }
        }
    }

    /**
     * Reports onAdEnded and then returns the state to 1. The same 9/0/1 guard as
     * notifyStateStopping2 applies, so a second call right after the first finds state 1 and does
     * nothing.
     */
    public final void notifyStateStopped2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateStopped() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        int state = currentState.get();
        if (state == 9 || state == 0 || state == 1) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "notifyStateStopped() currentState=" + state + ", ignore notify!");
            }
            return;
        }

        // In async mode the runnable only reads the listener, so setting the state after posting
        // does not change what is delivered.
        if (stateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(stoppedRunnable);
            } else {
                stateListener.onAdEnded(this);
            }
        }

        // State 1 is the initial value as well, so after a stop the player looks freshly
        // constructed to every guard.
        currentState.set(1);
    }

    /**
     * Moves to state 9 with no listener callback. It is ignored in state 0 as well as 9, so after
     * an error on the current video a release leaves the state at 0.
     */
    public final void notifyStateReleased2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateReleased() mCurrentState=" + currentState);
        }

        int state = currentState.get();
        if (state == 0 || state == 9) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(tag, "notifyStateReleased() currentState=" + state + ", ignore notify!");
            }
            return;
        }

        currentState.set(9);
    }

    /**
     * Returns whether the error was handled. It returns true once the error is posted in async
     * mode, the listener's own answer in synchronous mode, and false when no listener is set.
     */
    public final boolean notifyStateError2(final PlaybackInfo video, final IDebugError error) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyStateError(" + error + ") mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
        }

        // The test compares references, so an error for the next or any other video leaves the
        // state alone. Two distinct but equal PlaybackInfo objects also do not match.
        if (video == currentHolder.video) {
            currentState.set(0);
        }

        boolean result;
        if (stateListener != null) {
            if (shouldPostToHandler()) {
                // The video and error are captured final so the posted callback reports exactly
                // what was passed in, even if currentHolder changes before it runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyStateError(" + error + ") run. mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
                        }
                        if (stateListener != null) {
                            stateListener.onError2(AbsHybridPlayer.this, video, error);
                        }
                    }
                });
                // The outcome of the posted callback is unknown when this returns, so posting
                // counts as handled.
                result = true;
            } else {
                result = stateListener.onError2(this, video, error);
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnSeekChangedListener(" + listener + ")");
        }
        seekListener = listener;
    }

    /**
     * Forwards the seek start position to onSeekStarted. Seek events never touch currentState and
     * have no duplicate guard, so each call produces one callback.
     */
    public final void notifySeekStart2(final int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifySeekStart(" + position + ") mCurrentState=" + currentState + ", mOnSeekChangeListener=" + seekListener);
        }

        if (seekListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifySeekStart(" + position + ") run. mCurrentState=" + currentState + ", mOnSeekChangeListener=" + seekListener);
                        }
                        if (seekListener != null) {
                            seekListener.onSeekStarted(AbsHybridPlayer.this, position);
                        }
                    }
                });
            } else {
                seekListener.onSeekStarted(this, position);
            }
        }
    }

    /**
     * Forwards the final seek position to onSeekCompleted. Like notifySeekStart2, it has no state
     * check and no duplicate suppression.
     */
    public final void notifySeekEnd2(final int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifySeekEnd(" + position + ") mCurrentState=" + currentState + ", mOnSeekChangeListener=" + seekListener);
        }

        if (seekListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifySeekEnd(" + position + ") run. mCurrentState=" + currentState + ", mOnSeekChangeListener=" + seekListener);
                        }
                        if (seekListener != null) {
                            seekListener.onSeekCompleted(AbsHybridPlayer.this, position);
                        }
                    }
                });
            } else {
                seekListener.onSeekCompleted(this, position);
            }
        }
    }

    @Override
    public void setOnBufferChangedListener(OnBufferChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnBufferChangedListener(" + listener + ")");
        }
        bufferListener = listener;
    }

    /**
     * Calls onBufferStart2, posting the shared bufferStartRunnable when async. Posting the same
     * instance twice queues it twice, so each call still yields one callback.
     */
    public final void notifyBufferStart2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyBufferStart() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + bufferListener);
        }

        if (bufferListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(bufferStartRunnable);
            } else {
                bufferListener.onBufferStart2(this);
            }
        }
    }

    /**
     * Calls onBufferEnd2, posting the shared bufferEndRunnable when async, with no check against a
     * matching start.
     */
    public final void notifyBufferEnd2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyBufferEnd() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + bufferListener);
        }

        if (bufferListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(bufferEndRunnable);
            } else {
                bufferListener.onBufferEnd2(this);
            }
        }
    }

    @Override
    public void setOnBitStreamChangedListener(OnBitStreamChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnBitStreamChangedListener(" + listener + ")");
        }
        bitStreamListener = listener;
    }

    /**
     * Marks a bit-stream switch in progress and reports the old and new definition codes through
     * onBitStreamChanged.
     */
    public final void notifyBitStreamChanging2(final int oldDefinition, final int newDefinition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyBitStreamChanging(" + oldDefinition + ", " + newDefinition + ") mOnBitSteamChangeListener=" + bitStreamListener);
        }
        // This is set before the post, so isSwitchingBitStream returns true at once even if the
        // callback has not yet run on the main thread.
        switchingBitStream = true;
        if (bitStreamListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyBitStreamChanging(" + oldDefinition + ", " + newDefinition + ") run. mOnBitSteamChangeListener=" + bitStreamListener);
                        }
                        if (bitStreamListener != null) {
                            bitStreamListener.onBitStreamChanged(AbsHybridPlayer.this, oldDefinition, newDefinition);
                        }
                    }
                });
            } else {
                bitStreamListener.onBitStreamChanged(this, oldDefinition, newDefinition);
            }
        }
    }

    /**
     * Ends the switch and reports the chosen definition code through onBitStreamSwitched.
     */
    public final void notifyBitStreamChanged2(final int definition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyBitStreamChanged(" + definition + ") mOnBitSteamChangeListener=" + bitStreamListener);
        }
        // This is cleared whether or not a listener is set, so the switching flag never depends on
        // listener registration.
        switchingBitStream = false;

        if (bitStreamListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyBitStreamChanged(" + definition + ") run mOnBitSteamChangeListener=" + bitStreamListener);
                        }
                        if (bitStreamListener != null) {
                            bitStreamListener.onBitStreamSwitched(AbsHybridPlayer.this, definition);
                        }
                    }
                });
            } else {
                bitStreamListener.onBitStreamSwitched(this, definition);
            }
        }
    }

    @Override
    public void setOnInfoListener(NetWorkManagerContract listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnInfoListener(" + listener + ")");
        }
    }

    @Override
    public void setOnCacheUpdateListener(OnCacheUpdateListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnCacheUpdateListener(" + listener + ")");
        }
        cacheListener = listener;
    }

    /**
     * Passes the percentage value through to onCacheUpdated unchanged; it is not range-checked
     * here.
     */
    public final void notifyCacheUpdate2(final int percentage) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyCacheUpdate(" + percentage + ") mOnCacheChangeListener=" + cacheListener);
        }

        if (cacheListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyCacheUpdate(" + percentage + ") run. mOnCacheChangeListener=" + cacheListener);
                        }
                        if (cacheListener != null) {
                            cacheListener.onCacheUpdated(AbsHybridPlayer.this, percentage);
                        }
                    }
                });
            } else {
                cacheListener.onCacheUpdated(this, percentage);
            }
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnVideoSizeChangedListener(" + listener + ")");
        }
        sizeListener = listener;
    }

    /**
     * Forwards the width and height unchanged to onVideoSizeChanged2, with no validation, so zero
     * or negative values reach the listener as given.
     */
    public final void notifyVideoSizeChanged2(final int width, final int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyVideoSizeChanged(" + width + ", " + height + ") mSizeChangeListener=" + sizeListener);
        }

        if (sizeListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyVideoSizeChanged(" + width + ", " + height + ") run. mSizeChangeListener=" + sizeListener);
                        }
                        if (sizeListener != null) {
                            sizeListener.onVideoSizeChanged2(AbsHybridPlayer.this, width, height);
                        }
                    }
                });
            } else {
                sizeListener.onVideoSizeChanged2(this, width, height);
            }
        }
    }

    @Override
    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnSubtitleUpdateListener(" + listener + ")");
        }
        subtitleListener = listener;
    }

    /**
     * Forwards the subtitle string, which may be null, to onSubtitleUpdate2.
     */
    public final void notifySubtitleUpdate2(final String subtitle) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifySubtitleUpdate(" + subtitle + ") mSubtitleListener=" + subtitleListener);
        }

        if (subtitleListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifySubtitleUpdate(" + subtitle + ") run. mSubtitleListener=" + subtitleListener);
                        }
                        if (subtitleListener != null) {
                            subtitleListener.onSubtitleUpdate2(AbsHybridPlayer.this, subtitle);
                        }
                    }
                });
            } else {
                subtitleListener.onSubtitleUpdate2(this, subtitle);
            }
        }
    }

    @Override
    public void setOnPlayNextListener(OnPlayNextListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnPlayNextListener(" + listener + ")");
        }
        playNextListener = listener;
    }

    /**
     * Passes the given next item to onPlayNext2. This method does not update nextHolder.
     */
    public final void notifyPlayNext2(final PlaybackInfo next) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyPlayNext(" + next + ") mPlayNextListener=" + playNextListener);
        }

        if (playNextListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyPlayNext(" + next + ") run. mPlayNextListener=" + playNextListener);
                        }
                        if (playNextListener != null) {
                            playNextListener.onPlayNext2(AbsHybridPlayer.this, next);
                        }
                    }
                });
            } else {
                playNextListener.onPlayNext2(this, next);
            }
        }
    }

    @Override
    public void setOnPreprocessListener(OnPreprocessListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setOnPreprocessListener(" + listener + ")");
        }
        preprocessListener = listener;
    }

    @Override
    public void setOnNativePlayerInfoReadyListener(OnNativePlayerInfoReadyListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "OnNativePlayerInfoReadyListener(" + listener + ")");
        }
        nativeInfoListener = listener;
    }

    /**
     * Reports the start of preprocessing for one item through onPreprocess, posting a fresh
     * Runnable when async. Only subclasses can call it, since it is protected.
     */
    protected final void notifyPreprocessBegin2(final PlaybackInfo playbackInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyPreprocessBegin(" + playbackInfo + "): listener=" + preprocessListener);
        }

        if (preprocessListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyPreprocessBegin.run. listener=" + preprocessListener);
                        }
                        if (preprocessListener != null) {
                            preprocessListener.onPreprocess(AbsHybridPlayer.this, playbackInfo);
                        }
                    }
                });
            } else {
                preprocessListener.onPreprocess(this, playbackInfo);
            }
        }
    }

    /**
     * Reports the end of preprocessing with its AuthResult through onPreprocessFinished. The item
     * and result are captured final so the posted call sees the values passed in.
     */
    protected final void notifyPreprocessEnd2(final PlaybackInfo playbackInfo, final AuthResult result) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyPreprocessEnd(" + playbackInfo + ", " + result + "): listener=" + preprocessListener);
        }

        if (preprocessListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(tag, "notifyPreprocessEnd.run. listener=" + preprocessListener);
                        }
                        if (preprocessListener != null) {
                            preprocessListener.onPreprocessFinished(AbsHybridPlayer.this, playbackInfo, result);
                        }
                    }
                });
            } else {
                preprocessListener.onPreprocessFinished(this, playbackInfo, result);
            }
        }

    }

    /**
     * Pushes a desired size to the host's video view and requests a new layout. Unlike the other
     * notifications, this always runs on the calling thread, even when async is on.
     */
    public final void notifySetFixedSize2(int width, int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifySetFixedSize(" + width + "/" + height + ")");
        }

        if (surfaceSizeListener != null) {
            // The field is read once into a local, so a concurrent call to
            // setOnSurfaceSizeChangedListener cannot swap it between the null check and the use.
            SurfaceSizeListenerHolder listener = surfaceSizeListener;
            // With no video view attached, the size is dropped rather than stored for later.
            if (listener.host.videoView != null) {
                listener.host.videoView.setDesiredDimension2(width, height);
                listener.host.videoView.requestLayout();
            }
        }
    }

    /**
     * Calls onDefinitionsReady directly on the calling thread whatever the async setting, passing
     * both arguments through unchecked.
     */
    public final void notifyBitStreamInfo2(List<Definition> definitionList, Definition definition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyBitStreamInfo(definitionList=" + definitionList + ", definition=" + definition + ")");
        }

        if (nativeInfoListener != null) {
            nativeInfoListener.onDefinitionsReady(definitionList, definition);
        }
    }

    /**
     * Calls onResolutionReady with the two ints, directly on the calling thread whatever the async
     * setting.
     */
    public final void notifyHeaderTailerInfoReady2(int introEnd, int creditsBegin) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyHeaderTailerInfoReady(" + introEnd + "/" + creditsBegin + ")");
        }

        if (nativeInfoListener != null) {
            nativeInfoListener.onResolutionReady(introEnd, creditsBegin);
        }
    }

    /**
     * Calls onBitStreamInfoReady with the preview type and index, directly on the calling thread
     * whatever the async setting.
     */
    public final void notifyPreviewInfoReady2(PreviewInfo.PreviewType type, int index) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "notifyPreviewInfoReady(" + type + "/" + index + ")");
        }

        if (nativeInfoListener != null) {
            nativeInfoListener.onBitStreamInfoReady(type, index);
        }
    }

    /**
     * Stores the fetcher in the public adFetcher field; this class does not call it.
     */
    @Override
    public void setAdFetcher(AdFetcher fetcher) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setAdFetcher(" + fetcher + ")");
        }
        adFetcher = fetcher;
    }

    /**
     * Stores the profile in the public profile field; this class does not read it.
     */
    @Override
    public void setProfile(IHybridProfile profile) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setProfile(" + profile + ")");
        }
        this.profile = profile;
    }

    /**
     * Only records the flag; this class does not act on it.
     */
    @Override
    public void setSkipAd(boolean enabled) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setSkipAd(" + enabled + ")");
        }
        skipAd = enabled;
    }

    /**
     * Only records the flag; this class does not act on it.
     */
    @Override
    public void setSkipHeadAndTail(boolean enabled) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setSkipHeadAndTail(" + enabled + ")");
        }
        skipHeadAndTail = enabled;
    }

    @Override
    public void setPreprocessCallback(PrepareSyncCallback callback) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setPreprocessCallback(" + callback + ")");
        }
        this.preprocessCallback = callback;
    }

    /**
     * Keeps the SurfaceHolder reference for subclasses; this class does not draw to it.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setDisplay(" + holder + ")");
        }
        this.display = holder;
    }

    /**
     * Needs arrays of length two or more; a shorter array throws ArrayIndexOutOfBoundsException
     * partway through, after some fields are already set. Extra elements are ignored.
     */
    @Override
    public void setDisplayRect(int[] xy, int[] wh) {
        this.displayX = xy[0];
        this.displayY = xy[1];
        this.displayWidth = wh[0];
        this.displayHeight = wh[1];

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setDisplayRect("
                    + displayX + ", "
                    + displayY + ", "
                    + displayWidth + ", "
                    + displayHeight + ")");
        }
    }

    /**
     * Replaces the current video and keeps duration in step with it. A null video resets duration
     * to -1, while a video whose getDefinition() is null throws after currentHolder has already
     * been updated.
     */
    @Override
    public void setVideo(PlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setVideo(" + video + ")");
        }
        currentHolder.video = video;
        if (video != null) {
            duration = video.getDefinition().getCode();
        } else {
            duration = -1;
        }
    }

    /**
     * Only the video reference changes; from and to in nextHolder keep whatever values they
     * already had.
     */
    @Override
    public void setNextVideo(PlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setNextVideo(" + video + ")");
        }
        nextHolder.video = video;
    }

    /**
     * Logs the whole holder, including from and to, but returns only its video, which may be null.
     */
    @Override
    public PlaybackInfo getVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "getVideo() return " + currentHolder);
        }
        return currentHolder.video;
    }

    @Override
    public PlaybackInfo getNextVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "getNextVideo() return " + nextHolder);
        }
        return nextHolder.video;
    }

    @Override
    public int getStoppedPosition() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "getStoppedPosition() return " + stoppedPosition);
        }
        return stoppedPosition;
    }

    /**
     * Reflects the flag set by the bit-stream notifications, so it may read true while a posted
     * onBitStreamChanged has not yet run.
     */
    @Override
    public boolean isSwitchingBitStream() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "isSwitchingBitStream() return " + switchingBitStream);
        }
        return switchingBitStream;
    }

    /**
     * Reports the protected surfaceDestroyed flag, which this class never sets itself.
     */
    @Override
    public boolean isSurfaceDestroyed() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "isSurfaceDestroyed() return " + surfaceDestroyed);
        }
        return surfaceDestroyed;
    }

    @Override
    public void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
    }

    /**
     * Unlike the other setters, this one does not log. A null value turns notifySetFixedSize2 into
     * a log-only call.
     */
    @Override
    public void setOnSurfaceSizeChangedListener(SurfaceSizeListenerHolder listener) {
        this.surfaceSizeListener = listener;
    }

    /**
     * Shared, reusable runnable for notifyStatePreparing2. It carries no arguments, so one
     * instance serves every post.
     */
    private Runnable preparingRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onPreparingRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onPrepared2(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStatePrepared2. It reads currentState only for the log and calls onStarted2
     * if a listener is still set.
     */
    private Runnable preparedRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onPreparedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onStarted2(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStateAdStopped2, and it calls onPaused2.
     */
    private Runnable adEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onAdEndRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onPaused2(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStateStarted2, and it calls onStopped2.
     */
    private Runnable startedRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onStartedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onStopped2(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStatePaused2, and it calls onCompleted2.
     */
    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onPausedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onCompleted2(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStateCompleted2, and it calls onSeeked.
     */
    private Runnable completedRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onCompletedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onSeeked(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStateStopping2, and it calls onAdStarted.
     */
    private Runnable stoppingRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onStoppingRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onAdStarted(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyStateStopped2. By the time it runs, currentState may already read 1, as its
     * log line will show.
     */
    private Runnable stoppedRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onStoppedRunnable.run() mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + stateListener);
            }
            if (stateListener != null) {
                stateListener.onAdEnded(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyBufferStart2. It rechecks bufferListener when it runs, so clearing the
     * listener cancels deliveries that are still queued.
     */
    private Runnable bufferStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onBufferStartRunnable.run() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + bufferListener);
            }
            if (bufferListener != null) {
                bufferListener.onBufferStart2(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Posted by notifyBufferEnd2, with the same late listener check as the start runnable.
     */
    private Runnable bufferEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "onBufferEndRunnable.run() mCurrentState=" + currentState + ", mOnBufferChangeListener=" + bufferListener);
            }
            if (bufferListener != null) {
                bufferListener.onBufferEnd2(AbsHybridPlayer.this);
            }
        }
    };
}
