/*
 * Defines the contract between a host and the hybrid player: the host registers listeners, hooks
 * and a profile, sets the current and next video, then drives playback through prepareAsync,
 * start, pause, seekTo, stop and release. The nested interfaces are the callbacks through which
 * the player reports state changes, ads, buffering, seeking, bit-stream switches, subtitles, video
 * size, rendering and native player info. Preprocess and postprocess callbacks let the host run
 * its own work around playback, and IAdFetcher lets the host supply ad data. Query methods expose
 * position, duration, buffer and cache levels and the player's ad and playback state.
 */
package com.velreren.sdk.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velreren.sdk.player.data.QiyiBitStream;
import com.velreren.sdk.player.data.VipState;
import com.velreren.sdk.player.error.IPlayerError;
import com.velreren.sdk.utils.job.JobError;

import java.util.List;

public interface IHybridPlayer extends ILogTagProvider
{
	/*********************** 各类回调监听接口 ***********************/
	interface OnStateChangedListener
	{
		/**
		 * Every state callback receives the player that raised it, so one listener can serve
		 * several players.
		 */
		void onPreparing(IHybridPlayer player);
		void onPrepared(IHybridPlayer player);
		void onAdStart(IHybridPlayer player, boolean isImage);
		void onAdEnd(IHybridPlayer player);
		void onStarted(IHybridPlayer player, boolean starting);
		void onPaused(IHybridPlayer player);
		void onCompleted(IHybridPlayer player);
		void onStopping(IHybridPlayer player);
		void onStopped(IHybridPlayer player);
		/**
		 * Unlike the other state callbacks, it also receives the current video and the error
		 * object, and returns a boolean to the player.
		 */
		boolean onError(IHybridPlayer player, IBasicVideo current, IPlayerError error);
	}

	interface OnAdInfoListener
	{
		/**
		 * Delivers one parsed AdItem, while onFutureAdInfo delivers the list of slots still to
		 * come.
		 */
		void onAdInfo(AdItem adItem);

		void onFutureAdInfo(List<FutureAdSlotInfo> slots);
	}

	interface OnInfoListener
	{
		boolean onInfo(IHybridPlayer player, int what, int extra);
	}

	interface OnSeekChangedListener
	{
		void onSeekStart(IHybridPlayer player, int position);
		void onSeekEnd(IHybridPlayer player, int position);
	}

	interface OnBufferChangedListener
	{
		void onBufferStart(IHybridPlayer player);
		void onBufferEnd(IHybridPlayer player);
	}

	interface OnCacheUpdateListener
	{
		void onCacheUpdate(IHybridPlayer player, int percent);
	}

	interface OnBitStreamChangedListener
	{
		/**
		 * Both stream values are plain ints here, while the changed callback passes only the final
		 * one.
		 */
		void OnBitStreamChanging(IHybridPlayer player, int fromBitStream, int toBitStream);
		void OnBitStreamChanged(IHybridPlayer player, int bi);
	}

	interface OnSubtitleUpdateListener
	{
		void onSubtitleUpdate(IHybridPlayer player, String subtitle);
	}
	
	interface OnPlayNextListener
	{
		void onPlayNext(IHybridPlayer player, IBasicVideo next);
	}
	
	/** vip状态变化，比如登录过期通知等.
	 */
	interface OnVipStateChangeListener
	{
		void onVipStateChange(final VipState state);
	}

	/**
	 * 预处理开始与结束的回调
	 */
	 interface OnPreprocessListener {
        /**
         * Begin and end receive the same video, and the end call adds the JobError result of the
         * work.
         */
        void onPreprocessBegin(IHybridPlayer player, IBasicVideo data);

        /**
         * The JobError is the same type that PreprocessCallback.preprocess returns.
         */
        void onPreprocessEnd(IHybridPlayer player, IBasicVideo data, JobError error);
    }
    
    /**
     * 视频开始加载回调接口
     *
     */
    interface OnStartPrepareMovieListener
    {
    	public void onStartPrepareMovie(IHybridPlayer player);
    }
    
    /**
     * 画面尺寸变化回调
     *
     */
    public interface OnVideoSizeChangedListener
    {
    	void onVideoSizeChanged(IHybridPlayer player, int width, int height);
    }
    
    /**
     * 获取原生播放器提供的相关信息;
     *
     */
    public interface OnNativePlayerInfoReadyListener
    {
    	public void onPreviewInfoReady(boolean isPreview, int startTime);
    	public void onHeaderTailerInfoReady(int headTime, int tailerTime);
    	public void onBitStreamInfoReady(List<QiyiBitStream> streamList, QiyiBitStream defaultStream);
    }
    
    /**
     * 播放前的预处理回调
     */
    interface PreprocessCallback
    {
        /**
         * 执行预处理
         * @param player IHybridPlayer 接口;
         * @param data IBasicVideo 接口
         */
        public JobError preprocess(IHybridPlayer player, IBasicVideo data);
        
        /** 预处理成功;*/
        public static final String RESULT_SUCCESS = "psc_success";
        /** 预处理取消 ;*/
        public static final String RESULT_CANCALLED = "psc_cancelled";
        /** 预处理超时 ;*/
        public static final String RESULT_TIMEDOUT = "psc_timedout";
        /** 非预期异常 ;*/
        public static final String RESULT_ERROR_UNKNOWN = "psc_unknown_error";
    }
    
    /**
     * 请求广告的回调
     *
     */
    interface IAdFetcher
	{
		final String ERROR = "UNKNOWN";
		
		/**
		 * Takes ten string arguments, including the channel id and the ad type, and returns a
		 * string.
		 */
		String fetchAdJson(
				final String albumId, 
				final String tvId, 
				final String vid, 
				final String channelId, 
				final String cookie,
				final String userName, 
				final String macSrc, 
				final String version, 
				final String system, 
				final String adType);
	}
	
    /**
     * 后处理回调
     *
     */
    public interface PostprocessCallback {
        /**
         * The async form reports through OnPostprocessListener with onSuccess or onException,
         * while process has no result channel.
         */
        void processAsync(final IHybridPlayer player, final IBasicVideo data, final OnPostprocessListener listener);

        void process(final IHybridPlayer player, final IBasicVideo data);
    }
	
    /**
     * 后处理结果回调
     *
     */
    public interface OnPostprocessListener {
        void onSuccess(final IBasicVideo data);

        void onException(final IBasicVideo data, final JobError error);
    }
    
    /**
     * Passed to sendPicRelatedAdPingback to tell which phase of a picture ad is being reported.
     */
    public enum AdState
	{
		START, STOP, ERROR
	}
    
    /**
     * 视频画面开始绘制回调
     *
     */
    interface OnVideoStartRenderingListener
    {
        void onVideoStartRendering(IHybridPlayer player);
    }
    
    interface OnSurfaceSizeChangedListener
    {
        public void onSetFixedSize(int width, int height);
        public void onSetSizeFromLayout();
    }
    
    /*********************** 能力支持相关接口 ***********************/	
	boolean isSupport(int what);	
	/**
	 * Feature code passed to isSupport.
	 */
	public static final int FEATURE_BUFFER_PERCENT = 0x01; // 支持播放器缓冲百分比
	
	/*********************** 播放无关辅助类 ***********************/	
	void setOnStateChangedListener(OnStateChangedListener l);
	void setOnSeekChangedListener(OnSeekChangedListener l);
	void setOnBufferChangedListener(OnBufferChangedListener l);
	void setOnBitStreamChangedListener(OnBitStreamChangedListener l);
	void setOnInfoListener(OnInfoListener l);
	void setOnAdInfoListener(OnAdInfoListener l);
	void setOnVipStateChangeListener(OnVipStateChangeListener l);
	void setOnCacheUpdateListener(OnCacheUpdateListener l);
	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
	void setOnSubtitleUpdateListener(OnSubtitleUpdateListener l);
	void setOnPlayNextListener(OnPlayNextListener l);
    void setOnPreprocessListener(OnPreprocessListener l);
    void setOnStartPrepareMovieListener(OnStartPrepareMovieListener l);
    void setOnNativePlayerInfoReadyListener(OnNativePlayerInfoReadyListener l);
    void setPreprocessCallback(PreprocessCallback callback);
    void setAdFetcher(IAdFetcher fetcher);
    void setProfile(IHybridProfile profile);
    void setVideo(IBasicVideo data);
    void setNextVideo(IBasicVideo nextData);
    void setSkipAd(boolean isSkipAd);
    void setSkipHeadAndTail(boolean isSkip);
    void setShouldHeartBeat(boolean shouldHeartBeat);
    public void setDisplayRect(int[] hostViewPos, int[] hostViewSize);

	/*********************** 播放器状态管理 ***********************/
	void setDisplay(SurfaceHolder holder);
	/**
	 * An alternative to setDisplay for hosts that hold a Surface rather than a SurfaceHolder.
	 */
	void setSurface(Surface surface);
	void prepareAsync();
	void start();
	void pause();
	/**
	 * The overload tells the player whether the user asked for the pause.
	 */
	void pause(final boolean isUser);
	void stop();	
	void release();
	void seekTo(int position);
	void switchBitStream(int bitStream_origin,boolean isShowAd);
	
	/*********************** 播放状态获取区 ***********************/
	IBasicVideo getVideo();
	IBasicVideo getNextVideo();
	int getCurrentPosition();
	int getStoppedPosition();
	int getDuration();
	int getBufferPercent();
	int getCachePercent();
	boolean isPlaying();
	boolean isAdPlaying();
	boolean isInPlaybackState();
	boolean isPaused();
	int getAdCountDown();
	int getCurrentGroupType();
	int getCurrentConfigType();
	/**
	 * Read together with setIsSwitchingBitStream below, which sets the same flag from outside.
	 */
	boolean isSwitchingBitStream();
	void setIsSwitchingBitStream(boolean is);
	boolean isSurfaceDestroyed();
	
	/*********************** video height and width listener and SurfaceHolder ***********************/
	void setOnVideoStartRenderingListener(OnVideoStartRenderingListener listener);
	void setOnSurfaceSizeChangedListener(OnSurfaceSizeChangedListener listener);

	SurfaceHolder getSurfaceHolder();
	/**
	 * Takes the type and id in the same form AdItem exposes through getType and getId.
	 */
	void sendPicRelatedAdPingback(AdItem.AdType picType, int adId, String actionType, final AdState state);
	
	public void setPostprocessCallback(IHybridPlayer.PostprocessCallback cb);

	/**
	 * An int info code kept in the interface next to setVideoRatio.
	 */
	public static final int PLAYER_INFO_FORCE_AD = 920;
	void setVideoRatio(VideoRatio vIdeoRatio);
}
