/*
 * Wraps whichever inner IHybridPlayer MovieManager supplies for the current video's player type,
 * and presents it as one player bound to a MovieVideoView surface. Setters record their values in
 * the base class and forward them to the inner player if one exists. syncPlayer2, run from
 * prepareAsync and switchBitStream, fetches the player for the current type. When that is a new
 * instance, it wires every listener, the surface and the recorded video settings into it.
 * Inner-player callbacks are relayed through the base class notify methods. When the next video
 * needs a different player type, the onSeeked and onAdEnded handlers advance to it themselves by
 * stopping, preparing and starting again.
 */
package com.velreren.video.player.player;

import android.view.SurfaceHolder;

import com.velreren.video.network.NetWorkManagerContract;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoviePlayer extends AbsHybridPlayer {

	MovieVideoView videoView;

	private final String tag2;

    /**
     * Starts at 1, the same value a manual stop restores. release sets it to 9, and the play-next
     * checks in onSeeked and onAdEnded refuse to advance while it holds 9, 1 or 0.
     */
    private AtomicInteger targetState = new AtomicInteger(1);
    /**
     * True when the next video was handed to the inner player, or there is none. False when it
     * needs another player type, so this wrapper must advance to it itself.
     */
    private boolean nextVideoFilled = true;
    /**
     * A seek position requested before any inner player exists; -1 means none. syncPlayer2 applies
     * it to the fetched player and then resets it.
     */
    private int seekWhenInited = -1;
    /**
     * Set when a bit-stream switch needs a different player type. It stays set until onStopped2
     * reports the new stream, and it blocks automatic play-next meanwhile.
     */
    private boolean switchPlayerForDifBitStream;
    /**
     * The current inner player, replaced only by syncPlayer2.
     */
    private IHybridPlayer player;
    private IHybridPlayer.SurfaceSizeListenerHolder surfaceSizeListener2;

    public MoviePlayer(MovieVideoView videoView) {
        super(true);
        surfaceSizeListener2 = new IHybridPlayer.SurfaceSizeListenerHolder(this);
        // The hex hash code keeps log lines from several instances apart.
        tag2 = (new StringBuilder("PlayerSdk/MoviePlayer[")).append(Integer.toHexString(hashCode())).append("]").toString();
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("<init>: videoview=")).append(videoView).append(", surface callback=").append(surfaceCallback).toString());
        this.videoView = videoView;
        // surfaceCallback is declared further down, but field initializers run before this
        // constructor body, so it is already non-null here.
        this.videoView.getHolder().addCallback(surfaceCallback);
        skipAd = false;
    }

    /**
     * Sends the view's on-screen position together with the last known surface size. It does
     * nothing until both an inner player and the view are present.
     */
    private void updateDisplayRect() {
        if(player == null || videoView == null)
            return;
        int location[] = new int[2];
        videoView.getLocationOnScreen(location);
        displayX = location[0];
        displayY = location[1];
        int size[] = {
            displayWidth, displayHeight
        };
        player.setDisplayRect(location, size);
    }

    public final void setVideo(PlaybackInfo video) {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("setVideo(")).append(video).append(")").append(shouldPostToHandler()).toString());
        // The base class keeps the video so that syncPlayer2 can reapply it to a player created
        // later.
        super.setVideo(video);
        if(player != null)
            player.setVideo(video);
    }

    public final void setNextVideo(PlaybackInfo video) {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("setNextVideo(")).append(video).append(")").append(shouldPostToHandler()).toString());
        super.setNextVideo(video);
        checkNextCanFilled2();
    }

    /**
     * Acts only when the wrapper's next video differs from the inner player's, compared with
     * equals. A next video of the same player type is handed down. One of another type clears the
     * inner next and marks nextVideoFilled false. A null next clears the inner next and marks it
     * filled.
     */
    private void checkNextCanFilled2() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("checkNextCanFilled()")).append(shouldPostToHandler()).toString());
        if(player != null && (nextHolder.video != null || player.getNextVideo() != null) && (nextHolder.video == null || !nextHolder.video.equals(player.getNextVideo())))
            if(nextHolder.video != null) {
                if(MovieManager.getInstance().getPlayerType(nextHolder.video) == player.getType()) {
                    nextVideoFilled = true;
                    player.setNextVideo(nextHolder.video);
                } else {
                    nextVideoFilled = false;
                    player.setNextVideo(null);
                }
            } else {
                nextVideoFilled = true;
                player.setNextVideo(null);
            }
    }

    public final void setSkipAd(boolean skipAd) {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("setSkipAd(")).append(skipAd).append(")").append(shouldPostToHandler()).toString());
        super.setSkipAd(skipAd);
        if(player != null)
            player.setSkipAd(skipAd);
    }

    public final void setSkipHeadAndTail(boolean skipHeadAndTail) {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("setSkipHeadAndTail(")).append(skipHeadAndTail).append(")").append(shouldPostToHandler()).toString());
        super.setSkipHeadAndTail(skipHeadAndTail);
        if(player != null)
            player.setSkipHeadAndTail(skipHeadAndTail);
    }

    /**
     * Unlike the video and skip flags, syncPlayer2 does not reapply this to a newly fetched
     * player, so it reaches only the player present now.
     */
    public final void setPreprocessCallback(IHybridPlayer.PrepareSyncCallback preprocessCallback) {
        super.setPreprocessCallback(preprocessCallback);
        if(player != null)
            player.setPreprocessCallback(preprocessCallback);
    }

    public final void setAdFetcher(IHybridPlayer.AdFetcher adFetcher) {
        super.setAdFetcher(adFetcher);
        if(player != null)
            player.setAdFetcher(adFetcher);
    }

    public final void setProfile(IHybridProfile profile) {
        super.setProfile(profile);
        if(player != null)
            player.setProfile(profile);
    }

    /**
     * Placement is driven by the view's surface callback and updateDisplayRect, so outside calls
     * are ignored.
     */
    public final void setDisplayRect(int location[], int size[]) {
        LogUtils.w(tag2, "Don't need call this function!");
    }

    public final void setDisplay(SurfaceHolder holder) {
        LogUtils.w(tag2, "Don't need call this function!");
    }

    public final boolean isPlaying() {
        if(player != null && player.isPlaying())
            return true;
        return false;
    }

    /**
     * Derived from the current video through MovieManager, not from the inner player. It returns
     * -1 with no current video.
     */
    public final int getType() {
        int type = -1;
        if(currentHolder.video != null)
            type = MovieManager.getInstance().getPlayerType(currentHolder.video);
        return type;
    }

    /**
     * currentState is set before syncPlayer2 so the state is updated before a new player is
     * chosen. The inner player is then prepared, whether it is newly created or reused.
     */
    public final void prepareAsync() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("prepareAsync()")).append(shouldPostToHandler()).toString());
        currentState.set(1);
        syncPlayer2();
        if(player != null)
            player.prepareAsync();
        targetState.set(3);
    }

    public final void start() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("start()")).append(shouldPostToHandler()).toString());
        if(player != null)
            player.start();
        targetState.set(6);
    }

    public final void pause() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("pause()")).append(shouldPostToHandler()).toString());
        if(player != null)
            player.pause();
        targetState.set(7);
    }

    public final void stop() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("stop()")).append(shouldPostToHandler()).toString());
        stopPlayback(true);
    }

    /**
     * A manual stop wipes the current and next video and the skip flags, and returns targetState
     * to 1 unless it is 0. An internal stop, used while advancing to the next video, keeps these
     * and only stops the inner player and saves its stopped position.
     */
    private void stopPlayback(boolean isByManual) {
        if (isByManual) {
            currentHolder.clear();
            nextHolder.clear();
            skipAd = false;
            skipHeadAndTail = false;
            nextVideoFilled = false;
            if (targetState.get() != 0) {
                targetState.set(1);
            }
        }
        if (player != null) {
            player.stop();
            stoppedPosition = player.getStoppedPosition();
        }
    }

    /**
     * Resets every recorded setting and drops the view. It then releases the inner player and
     * marks targetState 9, which blocks any later automatic play-next.
     */
    public final void release() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("release()")).append(shouldPostToHandler()).toString());
        adFetcher = null;
        nextVideoFilled = false;
        preprocessCallback = null;
        profile = null;
        displayX = -1;
        displayY = -1;
        skipAd = false;
        skipHeadAndTail = false;
        displayHeight = -1;
        displayWidth = -1;
        switchingBitStream = false;
        switchPlayerForDifBitStream = false;
        videoView = null;
        if(player != null)
            player.release();
        targetState.set(9);
    }

    /**
     * Without an inner player the position is deferred; syncPlayer2 applies it once a player is
     * fetched.
     */
    public final void seekTo(int position) {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("seekTo(")).append(position).append(")").append(shouldPostToHandler()).toString());
        if(player != null) {
            player.seekTo(position);
            seekWhenInited = -1;
        } else {
            seekWhenInited = position;
        }
    }

    /**
     * The previous value of duration moves into seekTarget and the requested bit stream into
     * duration. For example, switching from 2 to 4 leaves seekTarget 2 and duration 4. If the
     * current video then maps to another player type, a new player is built and prepared. It is
     * started with ads skipped and sought to the old position when that was above 0. Otherwise the
     * existing player switches in place.
     */
    @Override
    public final void switchBitStream(int bitStream) {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder(">> switchBitStream(")).append(duration).append(" -> ").append(bitStream).append(")").append(shouldPostToHandler()).toString());
        if(currentHolder.video == null) {
            LogUtils.w(tag2, (new StringBuilder("switchBitSteam(")).append(bitStream).append(") why mVideo is null?? ").append(shouldPostToHandler()).toString());
            return;
        }
        // Requesting the bit stream already held is a no-op.
        if(bitStream == duration)
            return;
        seekTarget = duration;
        duration = bitStream;
        int playerType = MovieManager.getInstance().getPlayerType(currentHolder.video);
        if(player != null && player.getType() != playerType) {
            // The position is read before syncPlayer2 replaces the player, so the new one can
            // resume there.
            int position = player.getCurrentPosition();
            switchPlayerForDifBitStream = true;
            notifyBitStreamChanging2(seekTarget, duration);
            syncPlayer2();
            player.setSkipAd(true);
            player.prepareAsync();
            player.start();
            if(position > 0)
                player.seekTo(position);
        } else {
            syncPlayer2();
            player.switchBitStream(duration);
        }
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("<< switchBitStream(")).append(bitStream).append(")").append(shouldPostToHandler()).toString());
    }

    /**
     * The old player's stopped position is read before the replacement. It is stored only if the
     * instance actually changes. A pending seek is applied to whatever player comes back, even a
     * reused one. Listeners, surface, video and skip flags are set only on a new instance, so
     * reusing the same player keeps its existing wiring. checkNextCanFilled2 runs in both cases.
     */
    private void syncPlayer2() {
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder(">> syncPlayer()")).append(shouldPostToHandler()).toString());
        int playerType = MovieManager.getInstance().getPlayerType(currentHolder.video);
        IHybridPlayer oldPlayer = player;
        int stoppedPos = -1;
        if(player != null)
            stoppedPos = player.getStoppedPosition();
        player = MovieManager.getInstance().getPlayer2(playerType);
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("syncPlayer() new player=")).append(player).toString());
        if(seekWhenInited >= 0) {
            player.seekTo(seekWhenInited);
            seekWhenInited = -1;
        }
        if(player != oldPlayer) {
            stoppedPosition = stoppedPos;
            player.setOnBitStreamChangedListener(bitStreamListener2);
            player.setOnBufferChangedListener(bufferListener2);
            player.setOnCacheUpdateListener(cacheListener2);
            player.setOnInfoListener(infoListener);
            player.setOnPlayNextListener(playNextListener2);
            player.setOnSeekChangedListener(seekListener2);
            player.setOnStateChangedListener(stateListener2);
            player.setOnSubtitleUpdateListener(subtitleListener2);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnPreprocessListener(preprocessListener3);
            player.setOnNativePlayerInfoReadyListener(nativePlayerInfoListener);
            // With no surface yet, the display is attached later by surfaceCreated.
            if(videoView.isSurfaceAvailable()) {
                player.setDisplay(videoView.getHolder());
                displayWidth = videoView.getSurfaceWidth();
                displayHeight = videoView.getSurfaceHeight();
                updateDisplayRect();
            }
            player.setVideo(currentHolder.video);
            player.setSkipAd(skipAd);
            player.setSkipHeadAndTail(skipHeadAndTail);
            player.setOnSurfaceSizeChangedListener(surfaceSizeListener2);
        }
        checkNextCanFilled2();
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("<< syncPlayer()")).append(shouldPostToHandler()).toString());
    }

    public final int getCurrentPosition() {
        int result = 0;
        if(player != null)
            result = player.getCurrentPosition();
        return result;
    }

    /**
     * Defaults to -1 with no inner player, while the other getters default to 0 or false.
     */
    public final int getDuration() {
        int result = -1;
        if(player != null)
            result = player.getDuration();
        return result;
    }

    public final int getBufferPercent() {
        int result = 0;
        if(player != null)
            result = player.getBufferPercent();
        return result;
    }

    public final int getCachePercent() {
        int result = 0;
        if(player != null)
            result = player.getCachePercent();
        return result;
    }

    public final boolean isAdPlaying() {
        boolean result = false;
        if(player != null)
            result = player.isAdPlaying();
        return result;
    }

    public final boolean isPaused() {
        boolean result = false;
        if(player != null)
            result = player.isPaused();
        return result;
    }

    public final boolean isInPlaybackState() {
        boolean result = false;
        if(player != null)
            result = player.isInPlaybackState();
        return result;
    }

    public final int getAdCountDown() {
        int result = 0;
        if(player != null)
            result = player.getAdCountDown();
        return result;
    }

    @Override
    public final boolean isSupport(int feature) {
        // Requires an inner player, which exists only after prepareAsync or switchBitStream has
        // run syncPlayer2.
        PlayerUtils.assertTrue2(player != null, "isSupport() only avaliable after onPrepared()");
        boolean support = player.isSupport(feature);
        if(LogUtils.mIsDebug)
            LogUtils.d(tag2, (new StringBuilder("isSupport(")).append(feature).append(") return ").append(support).toString());
        return support;
    }

    /**
     * Builds the state summary appended to each debug log line.
     */
    private String shouldPostToHandler() {
        return (new StringBuilder(" ")).append(tag2).append("(mCurrentState=").toString() + currentState + ", mTargetState=" + targetState + ", mNextVideoFilled=" + nextVideoFilled + ", mSeekWhenInited=" + seekWhenInited + ", mCurDefinition=" + duration + ", mSwitchingBitStream=" + switchingBitStream + ", mSwitchPlayerForDifBitStream=" + switchPlayerForDifBitStream + ", mSurfaceHolder=" + display + ", mPlayer=" + player + ", mVideo=" + currentHolder + ", mNextVideo=" + nextHolder + ")";
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MoviePlayer@").append(Integer.toHexString(hashCode()));
        builder.append("{");
        builder.append("player type=");
        builder.append(getType());
        builder.append("}");
        return builder.toString();
    }

    /**
     * The view is asked to lay out again so it can resize for the new mode, then the mode is
     * forwarded.
     */
    public final void changeDisplayMode(QiyiVideoPlayer.DisplayMode displayMode) {
        if(videoView != null){
            videoView.requestLayout();
            if(LogUtils.mIsDebug) {
                LogUtils.d(tag2, "changeDisplayMode");
            }
           
        }
        
        if (player != null) {
            player.changeDisplayMode(displayMode);
        }
       
    }

    /**
     * An empty NetWorkManagerContract passed as the info listener to each new inner player.
     */
    private final NetWorkManagerContract infoListener = new NetWorkManagerContract() {

    };
    
    
    private final IHybridPlayer.OnStateChangedListener stateListener2 = new IHybridPlayer.OnStateChangedListener() {

        @Override
        public void onPrepared2(IHybridPlayer hybridPlayer) {
            notifyStatePreparing2();
        }

        @Override
        public void onStarted2(IHybridPlayer hybridPlayer) {
            notifyStatePrepared2();
        }

        @Override
        public void onPlayingChanged(IHybridPlayer hybridPlayer, boolean isplaying) {
            notifyStateAdStarted2(isplaying);
        }

        @Override
        public void onPaused2(IHybridPlayer hybridPlayer) {
            notifyStateAdStopped2();
        }

        // After relaying the state, this completes a cross-player bit-stream switch. It reports
        // the current video's bit stream as changed and clears the flag, but only if a current
        // video exists.
        @Override
        public void onStopped2(IHybridPlayer hybridPlayer) {
            if(LogUtils.mIsDebug) {
                LogUtils.d(tag2, (new StringBuilder("onStarted(")).append(hybridPlayer).append(")").append(shouldPostToHandler()).toString());
            }
            notifyStateStarted2();
            if (switchPlayerForDifBitStream) {
                final PlaybackInfo curr = currentHolder.video;
                if (curr != null) {
                    switchPlayerForDifBitStream = false;
                    notifyBitStreamChanged2(curr.getDefinition().getBitStream());
                }
            }
            
        }

        @Override
        public void onCompleted2(IHybridPlayer hybridPlayer) {
            notifyStatePaused2();
        }

        // Besides relaying the state, this advances to the next video when the inner player could
        // not take it, as nextVideoFilled being false shows. It needs a surface, a targetState
        // other than 9, 1 or 0, and no bit-stream switch in progress. It moves next into current
        // and stops without clearing, then prepares and starts, which runs syncPlayer2 for the new
        // type.
        @Override
        public void onSeeked(IHybridPlayer hybridPlayer) {
            stoppedPosition = hybridPlayer.getStoppedPosition();
            
            notifyStateCompleted2();
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag2, (new StringBuilder("continuePlayNext()")).append(shouldPostToHandler()).toString());
            }
            int state = targetState.get();
            if (state != 9 && state != 1 && state != 0 && display != null && !switchPlayerForDifBitStream && !switchingBitStream) {
                if (!nextVideoFilled) {
                    if (nextHolder.video != null) {
                        currentHolder.copyFrom(nextHolder);
                        nextHolder.clear();
                        stopPlayback(false);
                        notifyPlayNext2(currentHolder.video);
                        prepareAsync();
                        start();
                    }
                }
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag2, (new StringBuilder("continuePlayNext() targetState=")).append(state).toString());
            }
        }

        @Override
        public void onAdStarted(IHybridPlayer hybridPlayer) {
            stoppedPosition = player.getStoppedPosition();
            notifyStateStopping2();
        }

        // Runs the same play-next advance as onSeeked, after saving the stopped position and
        // relaying the stopped state.
        @Override
        public void onAdEnded(IHybridPlayer hybridPlayer) {
            stoppedPosition = player.getStoppedPosition();
            notifyStateStopped2();
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag2, (new StringBuilder("continuePlayNext()")).append(shouldPostToHandler()).toString());
            }
            int state = targetState.get();
            if (state != 9 && state != 1 && state != 0 && display != null && !switchPlayerForDifBitStream && !switchingBitStream) {
                if (!nextVideoFilled) {
                    if (nextHolder.video != null) {
                        currentHolder.copyFrom(nextHolder);
                        nextHolder.clear();
                        stopPlayback(false);
                        notifyPlayNext2(currentHolder.video);
                        prepareAsync();
                        start();
                    }
                }
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag2, (new StringBuilder("continuePlayNext() targetState=")).append(state).toString());
            }
            
        }

        @Override
        public boolean onError2(IHybridPlayer hybridPlayer, PlaybackInfo video,
                IDebugError iDebugError) {
            return notifyStateError2(video, iDebugError);
        }
        
    };

    private IHybridPlayer.OnPreprocessListener preprocessListener3 = new IHybridPlayer.OnPreprocessListener() {

        @Override
        public void onPreprocess(IHybridPlayer hybridPlayer,
                PlaybackInfo video) {
            notifyPreprocessBegin2(video);
            
        }

        @Override
        public void onPreprocessFinished(IHybridPlayer hybridPlayer,
                PlaybackInfo video, AuthResult authResult) {
            notifyPreprocessEnd2(video, authResult);
        }
        
    };

    private final IHybridPlayer.OnSeekChangedListener seekListener2 = new IHybridPlayer.OnSeekChangedListener() {

        @Override
        public void onSeekStarted(IHybridPlayer hybridPlayer, int to) {
            notifySeekStart2(to);
        }

        @Override
        public void onSeekCompleted(IHybridPlayer hybridPlayer, int currentPosition) {
            notifySeekEnd2(currentPosition);
        }
        
    };

    private final IHybridPlayer.OnBufferChangedListener bufferListener2 = new IHybridPlayer.OnBufferChangedListener() {

        @Override
        public void onBufferStart2(IHybridPlayer hybridPlayer) {
            notifyBufferStart2();
        }

        @Override
        public void onBufferEnd2(IHybridPlayer hybridPlayer) {
            notifyBufferEnd2();
        }
        
    };

    private final IHybridPlayer.OnBitStreamChangedListener bitStreamListener2 = new IHybridPlayer.OnBitStreamChangedListener() {

        @Override
        public void onBitStreamChanged(IHybridPlayer hybridPlayer, int fromBitStream,
                int toBitStream) {
            notifyBitStreamChanging2(fromBitStream, toBitStream);
        }

        @Override
        public void onBitStreamSwitched(IHybridPlayer hybridPlayer, int bitStream) {
            notifyBitStreamChanged2(bitStream);
        }
        
    };

    private final IHybridPlayer.OnCacheUpdateListener cacheListener2 = new IHybridPlayer.OnCacheUpdateListener() {

        @Override
        public void onCacheUpdated(IHybridPlayer hybridPlayer, int percentsCached) {
            notifyCacheUpdate2(percentsCached);
        }
        
    };

    private final IHybridPlayer.OnVideoSizeChangedListener videoSizeListener = new IHybridPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged2(IHybridPlayer hybridPlayer, int width, int height) {
            notifyVideoSizeChanged2(width, height);
        }
        
    };

    private final IHybridPlayer.OnSubtitleUpdateListener subtitleListener2 = new IHybridPlayer.OnSubtitleUpdateListener() {

        @Override
        public void onSubtitleUpdate2(IHybridPlayer hybridPlayer, String subtitle) {
            notifySubtitleUpdate2(subtitle);
        }
        
    };

    /**
     * The inner player moved to its preloaded next video on its own, so the wrapper shifts its
     * next video into current to match. A reference mismatch is only logged, and the shift still
     * happens.
     */
    private final IHybridPlayer.OnPlayNextListener playNextListener2 = new IHybridPlayer.OnPlayNextListener() {

        @Override
        public void onPlayNext2(IHybridPlayer hybridPlayer, PlaybackInfo video) {
            if(nextHolder.video != video)
                LogUtils.w(tag2, (new StringBuilder("Why video not equal??? my next=")).append(nextHolder.video).append(", inner next=").append(video).toString());
            currentHolder.copyFrom(nextHolder);
            nextHolder.clear();
            notifyPlayNext2(video);
        }
        
    };

    
    private IHybridPlayer.OnNativePlayerInfoReadyListener nativePlayerInfoListener = new IHybridPlayer.OnNativePlayerInfoReadyListener() {

        @Override
        public void onDefinitionsReady(List<Definition> definitionArr,
                Definition currentDefinition) {
            notifyBitStreamInfo2(definitionArr, currentDefinition);
        }

        @Override
        public void onResolutionReady(int headerTime, int tailTime) {
            notifyHeaderTailerInfoReady2(headerTime, tailTime);
        }

        @Override
        public void onBitStreamInfoReady(com.velreren.video.player.data.PreviewInfo.PreviewType previewType,
                int videoIndex) {
            notifyPreviewInfoReady2(previewType, videoIndex);
        }
        
    };

    /**
     * Keeps display, the size fields and the inner player in step with the view's surface. A null
     * display blocks automatic play-next.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if(LogUtils.mIsDebug)
                LogUtils.d(tag2, (new StringBuilder("surfaceCreated(")).append(holder).append(")").toString());
            display = holder;
            surfaceDestroyed = false;
            if(player != null)
                player.setDisplay(display);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if(LogUtils.mIsDebug)
                LogUtils.d(tag2, (new StringBuilder("surfaceChanged(")).append(width).append(", ").append(height).append(") mSurfaceWidth=").append(displayWidth).append(", mSurfaceHeight=").append(displayHeight).toString());
            // The size is stored before updateDisplayRect, which sends these fields to the inner
            // player.
            displayWidth = width;
            displayHeight = height;
            updateDisplayRect();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            display = null;
            surfaceDestroyed = true;
            if(player != null)
                player.setDisplay(null);
        }
        
    };


}
