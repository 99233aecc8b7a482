/*
 * Builds and drives one video player: the static factories create a MovieVideoView, optionally
 * attach it to a container, and call the private constructor, which sets up network, TV API,
 * pingback and account state before handing the view, the pre-init bundle and a StateDispatcher to
 * an SdkController. Public playback calls log and forward to that SdkController, while the
 * controller reports events back through StateDispatcher, which relays each one to the caller's
 * IVideoStateListener when one is set. The listener and the caller's last IPlaybackInfo are fields
 * shared with StateDispatcher. releasePlayer tears the instance down once; repeated calls return
 * at once.
 */
package com.velreren.video.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velreren.ads.AdInfo;
import com.velreren.ads.AdReporter;
import com.velreren.tvapi.ApiUrls;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.type.PlatformType;
import com.velreren.video.network.NetWorkManager;
import com.velreren.video.pingback.PingbackHost;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.SdkVideoInfo;
import com.velreren.video.player.data.ApiProvider.ApiJob;
import com.velreren.video.player.dispatch.PlayerStrategy;
import com.velreren.video.player.dispatch.SdkController;
import com.velreren.video.player.error.ErrorType;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.utils.DeviceInfo;
import com.velreren.video.utils.GrayScaleSwitcherProvider;
import com.velreren.video.utils.KeyInfoFetcher;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.List;

/**
 * Main player controller
 */
public class QiyiVideoPlayer {

    /**
     * Relays each playback event to the owning player's stateListener, reading that field at call
     * time, so while no listener is set an event is dropped (and an error reports false).
     */
    public static final class StateDispatcher {
        private QiyiVideoPlayer player;

        StateDispatcher(QiyiVideoPlayer qiyiVideoPlayer) {
            player = qiyiVideoPlayer;
        }

        public final void dispatchPrepared() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onPrepared");
            }
            if(player.stateListener != null) player.stateListener.onPrepared();
        }

        public final void dispatchAdStart() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onAdStart");
            }
            if(player.stateListener != null) player.stateListener.onAdStart();
        }

        public final void dispatchAdEnd() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onAdEnd");
            }
            if(player.stateListener != null) player.stateListener.onAdEnd();
        }

        public final void dispatchMovieStart() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onMovieStart");
            }
            if(player.stateListener != null) player.stateListener.onMovieStart();
        }

        public final void dispatchMoviePause() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onMoviePause");
            }
            if(player.stateListener != null) player.stateListener.onMoviePause();
        }

        public final void dispatchMovieComplete() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onMovieComplete");
            }
            if(player.stateListener != null) player.stateListener.onMovieComplete();
        }

        public final void dispatchMovieStop() {
            if(LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onMovieStop");
            }
            if(player.stateListener != null) player.stateListener.onMovieStop();
        }
        
        /**
         * The info argument is only logged; the listener receives the player's stored
         * playbackInfo, which is the caller's own IPlaybackInfo from the last setVideo,
         * switchVideo or pre-init bundle, not the converted PlaybackInfo.
         */
        public final boolean dispatchError(PlaybackInfo info, IDebugError error) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onError(video:" + info + ", error:" + error + ")");
            }

            // An expired login clears the stored account info before the listener hears of the
            // error, so a listener reacting to it starts from a cleared account.
            if(error.getType() == ErrorType.ACCOUNT_ERROR && error.getDetailType() == ErrorType.Detail.ACCOUNT_ERROR_LOGIN_EXPIRED) {
                PlayerSdkUtils.clearAccountInfo();
            }

            // The listener's return value goes back to the caller unchanged; with no listener the
            // error counts as not handled.
            if(player.stateListener != null) return player.stateListener.onError(player.playbackInfo, error);
            return false;
        }

        public final void dispatchBufferStart() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onBufferStart");
            }
            if(player.stateListener != null) player.stateListener.onBufferStart();
        }

        public final void dispatchBufferEnd() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onBufferEnd");
            }
            if(player.stateListener != null) player.stateListener.onBufferEnd();
        }

        public final void dispatchVideoSizeChange(int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onVideoSizeChange(" + width + ", " + height + ")");
            }
            if(player.stateListener != null) player.stateListener.onVideoSizeChange(width, height);
        }

        public final void dispatchSeekComplete() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onSeekComplete");
            }
            if(player.stateListener != null) player.stateListener.onSeekComplete();
        }

        public final void dispatchBitStreamListReady(List<Definition> bitStreamList) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onBitStreamListReady(" + bitStreamList + ")");
            }
            if(player.stateListener != null) player.stateListener.onBitStreamListReady(bitStreamList);
        }

        public final void dispatchPlaybackBitStreamSelected(Definition bitStream) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onPlaybackBitStreamSelected(" + bitStream + ")");
            }
            if(player.stateListener != null) player.stateListener.onPlaybackBitStreamSelected(bitStream);
        }

        public final void dispatchHeaderTailerInfoReady(int headerTime, int endPointTime) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onHeaderTailerInfoReady(header:" + headerTime + ", tailer:" + endPointTime + ")");
            }
            if(player.stateListener != null) player.stateListener.onHeaderTailerInfoReady(headerTime, endPointTime);
        }

        public final void dispatchPreviewCompleted() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onPreviewCompleted");
            }
            if(player.stateListener != null) player.stateListener.onPreviewCompleted();
        }

        public final void dispatchPreviewInfoReady(boolean isPreview, int duration) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onPreviewInfoReady, isPreview=" + isPreview + ", previewEndTimeInSecond=" + duration);
            }
            if(player.stateListener != null) player.stateListener.onPreviewInfoReady(isPreview, duration);
        }
    }

    static {
        // Static blocks run in textual order, so debug logging is on before the later static block
        // logs "initConfig".
        LogUtils.setDebug(true);
    }

    /**
     * super.hashCode() is Object's identity hash, so each instance gets its own hex suffix in the
     * log tag.
     */
    final String tag = "PlayerSdk/QiyiVideoPlayer@" + Integer.toHexString(super.hashCode());

    public static enum DisplayMode {
        MODE_ORIGINAL, MODE_STRETCH_TO_FIT, MODE_CUSTOM_RATIO
    }

    private Context appContext;
    private MovieVideoView videoView;

    private SdkController playerCore;
    private boolean windowed = false;
    private boolean released = false;
    
    private QiyiVideoPlayer(
            Context context,
            MovieVideoView movieVideoView,
            Bundle preInitializationParams,
            IVideoStateListener listener,
            ScreenMode initialScreenMode,
            String outsideAccount
    ) {
        playerCore = null;

        // Passes the pre-incremented count, then resets it to zero. From 0, createVideoPlayer
        // raises it to 1, createPlayer to 2, fetchCallerCc receives 3, and the next creation
        // starts again from 0.
        PlayerSdkUtils.fetchCallerCc(++instanceCount);
        instanceCount = 0;

        // Only the application context is stored, so an Activity passed in is not retained by this
        // field.
        appContext = context.getApplicationContext();

        NetWorkManager.getInstance().init(appContext);

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "<init>: videoview=" + movieVideoView + ", bundle=" + preInitializationParams + ", state listener=" + listener + ", initial screen mode=" + initialScreenMode);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "QiyiPlayerSdk Version:" + PlayerSdkUtils.getClientId());
        }

        PlayerSdkUtils.setContext(this.appContext);

        // initTVApi must come first because it sets the key id that initPingback reads as its
        // uuid; both run synchronously on this thread.
        initTVApi(appContext);
        initPingback(appContext);
        
        PlayerSdkUtils.startDevCheck();
        PlayerSdkUtils.startSubAccountLogin2(outsideAccount);
        GrayScaleSwitcherProvider.execute();

        windowed = (initialScreenMode == ScreenMode.WINDOWED);
        // Set before the SdkController is built, so events dispatched during its construction
        // already reach the listener.
        stateListener = listener;
        
        PlaybackInfo videoInfo = null;
        // A "tag_playback_info" entry in the bundle becomes the stored playbackInfo and is
        // replaced in the bundle by its converted form, so SdkController sees the converted video
        // while error callbacks still get the caller's object.
        if(preInitializationParams != null && (playbackInfo = (IPlaybackInfo) preInitializationParams.get("tag_playback_info")) != null) {
        	PlayerSdkUtils.reset();
        	videoInfo = toVideoInfo(playbackInfo);
        	preInitializationParams.putSerializable("tag_playback_info", videoInfo);
        }
        
        videoView = movieVideoView;
        // stateDispatcher is a field initializer, which Java runs before the constructor body, so
        // it is already non-null here although declared further down.
        playerCore = new SdkController(appContext, videoView, preInitializationParams, stateDispatcher, initialScreenMode);
        
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "inited");
        }
    }

    /**
     * Unlike setVideo there is no null check: a null video converts to null and goes to play as
     * is, and play is given no start time.
     */
    public void switchVideo(IPlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "switchVideo(" + AdInfo.describe(video) + ")");
        }
        PlayerSdkUtils.reset();

        playbackInfo = video;
        playerCore.play(toVideoInfo(video));
	}

    /**
     * Synchronized and guarded by released, so concurrent or repeated calls tear down only once:
     * the view is detached, the core stopped and then released, and the NetWorkManager receiver
     * unregistered last.
     */
    public synchronized void releasePlayer() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "releasePlayer: isReleased=" + released);
        }
        if (released) return;

        released = true;
        if (videoView != null) {
            // The parent is null when no container was given at creation; then nothing is
            // detached.
            ViewGroup vg = (ViewGroup) videoView.getParent();
            if (vg != null) {
                vg.removeView(videoView);
            }
        }
        playerCore.stop2();
        playerCore.release2();
        
        NetWorkManager.getInstance().unregisterReceiver();
    }
    
    public int getCurrentPosition() {
    	return playerCore.getCurrentPosition();
    }
    
    public int getDuration() {
    	return playerCore.getDuration();
    }

    public int getCachePercent() {
    	return playerCore.getCachePercent();
    }

    public ICountDownTimeProvider getAdCountDownTimeProvider() {
        return playerCore.getCountDownTimeProvider();
    }

    /**
     * The mode is recorded in PlayerSdkUtils and also applied to the core right away.
     */
    public void setDisplayMode(DisplayMode mode) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setDisplayMode(" + mode + ")");
        }

        PlayerSdkUtils.setDisplayMode(mode);
        playerCore.setDisplayMode(mode);
    }

    public void setCustomAspectRatio(float aspectRatio) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setCustomAspectRatio(" + aspectRatio + ")");
        }

        // Zero or negative ratios are rejected before anything is stored; the ratio is recorded
        // only through PlayerSdkUtils and is not passed to playerCore here.
        if (aspectRatio <= 0) {
            throw new IllegalArgumentException("Please provide a valid aspect ratio!");
        }

        PlayerSdkUtils.setAspectRatio(aspectRatio);
    }

    /**
     * Start or prepare video.
     */
    public void start(int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "start(" + position + ")");
        }

        // Goes through startAt with the position, whereas start() without arguments calls resume.
        playerCore.startAt(position);
    }

    /**
     * Start video.
     */
    public void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "start()");
        }
        playerCore.resume();
    }

    public void stop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "stop()");
        }
        playerCore.stop2();
    }
    
    public void pause() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "pause()");
        }

        playerCore.pause();
    }
    
    public void seekTo(int time) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "seekTo(" + time + ")");
        }
        playerCore.seekTo(time);
    }
    
    /**
     * Relative seek, based on current position.
     * @param deltaMs offset relative to current position to seek.
     */
    public void seek(int deltaMs) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "seek(" + deltaMs + ")");
        }
        // Computed from the core's current position without clamping: at 30000 with deltaMs -5000
        // it seeks to 25000, and a result below zero or past the duration is forwarded as is.
        playerCore.seekTo(playerCore.getCurrentPosition() + deltaMs);
    }

    public void switchBitStream(Definition bitStream) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "switchBitStream(" + bitStream + ")");
        }
        // Only the definition's code reaches the core; a null bitStream throws
        // NullPointerException here.
        playerCore.switchBitStream2(bitStream.getCode());
    }

    public ISurfaceViewWrapper getSurfaceViewWrapper() {
        // Each call makes a new wrapper, but every wrapper wraps the same view, so the
        // ignore-window flag is held by the view and shared between them.
        return new SurfaceViewWrapper(videoView);
    }

    /**
     * Returns null for null input. Otherwise it copies the ids and definition, and keeps the video
     * source (getMode).
     */
    private static PlaybackInfo toVideoInfo(IPlaybackInfo playbackInfo) {
        if (playbackInfo == null) {
            return null;
        }

        // Builds a new SdkVideoInfo from album id, tv id, vid and definition, so the caller's
        // object is not held inside it.
        SdkVideoInfo video = new SdkVideoInfo(playbackInfo.getAlbumId(), playbackInfo.getTvId(), playbackInfo.getVid(), playbackInfo.getDefinition());
        // The value from getVideoSource is stored through setPosition.
        video.setPosition(playbackInfo.getVideoSource());
        return video;
    }

    /**
     * Sets the video parameters.<br/>
     * @param videoInfo the video details
     * @param starttime the initial start time position
     */
    public void setVideo(IPlaybackInfo videoInfo, int starttime) {
        if (videoInfo == null) {
            throw new IllegalArgumentException("setVideo: please provide a valid video!");
        }

        // Shared SDK state is reset only after the null check, so a rejected call leaves the
        // current video's state untouched.
        PlayerSdkUtils.reset();

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "setVideo(" + AdInfo.describe(videoInfo) + ", starttime=" + starttime + ")");
        }

        // Stored before playAt, so an error raised while starting is reported against this new
        // video.
        playbackInfo = videoInfo;
        playerCore.playAt(toVideoInfo(videoInfo), starttime);
    }

    public void setVideo(IPlaybackInfo videoInfo) {
        // Starts from position 0.
        setVideo(videoInfo, 0);
    }

    /**
     * Package-private so StateDispatcher reads them directly; stateListener may be null and
     * playbackInfo stays null until a video is given.
     */
    IVideoStateListener stateListener;
    IPlaybackInfo playbackInfo;

    /**
     * One dispatcher per player, handed to SdkController as its event sink.
     */
    private StateDispatcher stateDispatcher = new StateDispatcher(this);

    /**
     * Changed only inside the synchronized factories and the constructor, which createPlayer calls
     * while still holding the class lock.
     */
    private static volatile int instanceCount;

    /**
     * Optional creation settings; anything left unset stays null, or 0 for surfaceFormat, and
     * createPlayer supplies the screen-mode default.
     */
    public static class ParamBuilder {
        String outsideAccount;
        ScreenMode initialScreenMode;

        Bundle bundle;
        int surfaceFormat;

        String hwPlatform;

        public ParamBuilder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public ParamBuilder setInitialScreenMode(ScreenMode screenMode) {
            this.initialScreenMode = screenMode;
            return this;
        }

        public ParamBuilder setOutsideAccount(String account) {
            this.outsideAccount = account;
            return this;
        }

        public ParamBuilder setHwPlatform(String hwPlatform) {
            this.hwPlatform = hwPlatform;
            return this;
        }

        public ParamBuilder setSurfaceFormat(final int fmt) {
            this.surfaceFormat = fmt;
            return this;
        }
    }

    /**
     * A null paramBuilder leaves every setting at its default; hwPlatform is only logged here and
     * is not passed on to createPlayer.
     */
    public static synchronized QiyiVideoPlayer createVideoPlayer(Context context, IVideoStateListener stateListener, ViewGroup container, ViewGroup.LayoutParams layoutParams, final ParamBuilder paramBuilder) {
        instanceCount++;
        Bundle bundle = null;
        ScreenMode initialScreenMode = null;
        String outsideAccount = null;
        String hwPlatform = null;
        int surfaceFormat = 0;

        if (paramBuilder != null) {
            bundle = paramBuilder.bundle;
            initialScreenMode = paramBuilder.initialScreenMode;
            outsideAccount = paramBuilder.outsideAccount;
            hwPlatform = paramBuilder.hwPlatform;
            surfaceFormat = paramBuilder.surfaceFormat;
        }

        if(LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/QiyiVideoPlayer",
                    "createVideoPlayer, ParamBuilder :mBundle=" + bundle
                            + ", mInitialScreenMode=" + initialScreenMode
                            + ", mOutsideAccount=" + outsideAccount
                            + ", mHwPlatform=" + hwPlatform
                            + ", mSurfaceFormat=" + surfaceFormat
            );
        }

        return createPlayer(context, stateListener, container, layoutParams, bundle, initialScreenMode, outsideAccount, surfaceFormat);
    }

    private static synchronized QiyiVideoPlayer createPlayer(
            Context context,
            IVideoStateListener stateListener,
            ViewGroup container,
            ViewGroup.LayoutParams layoutParams,
            Bundle bundle,
            final ScreenMode initialScreenMode,
            String outsideAccount,
            int surfaceFormat
    ) {
        instanceCount++;
        // MovieManager is initialized again on every creation with a new PlayerStrategy, and the
        // surface format is set on its shared instance.
        MovieManager.initialize(new PlayerStrategy(context));
        MovieManager.getInstance().setSurfaceFormat(surfaceFormat);

        MovieVideoView movieVideoView = new MovieVideoView(context);
        ScreenMode initialScreenMode2 = initialScreenMode;
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/QiyiVideoPlayer", "checkInitialScreenModes: initial mode=" + initialScreenMode2);
        }
        // A missing screen mode defaults to FULLSCREEN.
        initialScreenMode2 = (initialScreenMode2 == null? ScreenMode.FULLSCREEN : initialScreenMode2);
        ViewGroup.LayoutParams layoutParams2 = layoutParams;
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/QiyiVideoPlayer", "checkInitialLayoutParams: initial params=" + layoutParams2);
        }
        // Missing layout params default to MATCH_PARENT in both directions, so layoutParams2 is
        // non-null from here on.
        layoutParams2 = (layoutParams2 == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : layoutParams2);
        // With no container the view is created but never attached, and releasePlayer later finds
        // no parent to remove it from.
        if (container != null) {
            if (layoutParams2 != null) {
                container.addView(movieVideoView, layoutParams2);
            } else {
                container.addView(movieVideoView);
            }
        }
        // The view is attached before the constructor runs, so SdkController receives a view that
        // already has its parent.
        return new QiyiVideoPlayer(context, movieVideoView, bundle, stateListener, initialScreenMode2, outsideAccount);
    }

    private void initPingback(Context appContext) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "initPingback");
        }
        // onRun is called directly on this anonymous ApiJob, so pingback setup runs on the calling
        // thread and finishes before the constructor continues.
        new ApiJob(appContext){
            @Override
            public Object[] onRun(Object... args) {
                Context context = (Context) args[0];

                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, ">>>initPingback.onRun: context=" + context);
                }

                String domainName = PlayerSdkUtils.getDefaultHost();
                PingbackHost.setHost(domainName);

                String ver = PlayerSdkUtils.getClientId();
                // Reads the key id that initTVApi has just set.
                String uuid = PlayerSdkUtils.getKeyId();
                String userId = SdkAccountManager.getInstance().getUid();

                if(LogUtils.mIsDebug) {
                    LogUtils.d(tag,
                            "initPingback.onRun: domainName=" + domainName
                                    + ", ver=" + ver
                                    + ", uuid=" + uuid
                                    + ", userId=" + userId
                                    + ", isNewUser=" + false);
                }

                // Pingback is enabled only after init and the session user id have been applied.
                PingbackManager.getInstance().init(context, ver, uuid, "3128");
                PingbackManager.getInstance().setSessionParam(userId);
                PingbackManager.getInstance().enablePingback();

                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "<<<initPingback.onRun");
                }
                return null;
            }
        }.onRun(appContext);
    }

    /**
     * initialize TVApi interface.
     */
    private void initTVApi(Context appContext) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "initTVApi");
        }
        // As with pingback, onRun is invoked directly, so this whole setup completes synchronously
        // inside the constructor.
        new ApiJob(appContext) {
            @Override
            public Object[] onRun(Object... args) {
                Context context = (Context) args[0];
                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, ">> initTVApi.onRun: context=" + context);
                }

                TvApi.init(context.getApplicationContext());
                String userIdFromTVApi = TvApi.getInstance().getUserId(DeviceInfo.getAppKey(), DeviceInfo.getMacAddress(context));
                // The user id returned by the TV API becomes the SDK account name.
                PlayerSdkUtils.setAccountName(userIdFromTVApi);
                if(LogUtils.mIsDebug) LogUtils.d(tag, "initTVApi: default user id=" + userIdFromTVApi);

                String domainName = PlayerSdkUtils.getHost(PlayerSdkUtils.Host.TVAPI);
                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "initTVApi: domain name=" + domainName);
                }
                ApiUrls.recordRequest(domainName);
                TvApi.setPlayerSupported(PlayerSdkUtils.isPlayerSupported());
                TvApi.getInstance().initDevice();
                TvApi.prepare();
                // The platform type is fixed to NORMAL here.
                PlatformType type = PlatformType.NORMAL;

                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "initTVApi: platformType=" + type);
                }

                TvApi.setPlatformType(type);
                // Key id and partner id come from SdkVersion's DefaultPlayerConfig; initPingback
                // later reads this key id.
                PlayerSdkUtils.setKeyId(SdkVersion.getCore().getDefaultKeyId());
                PlayerSdkUtils.setPartnerId(SdkVersion.getCore().getDefaultPartnerId());
                // The register key is created only after the key and partner ids are set.
                KeyInfoFetcher.createRegisterKey(context);
                // Create & register key

                if (LogUtils.mIsDebug) {
                    LogUtils.d(tag, "<< initTVApi.onRun");
                }
                return null;
            }
        }.onRun(appContext);
    }

    /**
     * retrieving player version.
     *
     * @return player version.
     */
    public String getVersion() {
        // Reports the client id from PlayerSdkUtils, not SdkVersion.getVersion.
        return PlayerSdkUtils.getClientId();
    }

    public void login(String account) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "login: account=" + account);
        }

        // The same call the constructor makes with outsideAccount, so the account can change after
        // creation.
        PlayerSdkUtils.startSubAccountLogin2(account);
    }

    public void logout() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "logout.");
        }

        PlayerSdkUtils.subAccountLogout();
    }

    static {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/QiyiVideoPlayer", "initConfig");
        }
        // Runs once when the class loads, before any player exists, so the default host and
        // ad-reporting domain are set ahead of every constructor.
        PlayerSdkUtils.applyDefaultHost();
        AdReporter.setDomain(PlayerSdkUtils.getDefaultHost());
    }

    public boolean isPlaying() {
        return playerCore.isPlaying();
    }
}
