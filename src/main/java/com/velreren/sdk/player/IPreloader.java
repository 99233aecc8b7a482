package com.velreren.sdk.player;

/**
 * Preloads video data ahead of playback. A preloader is bound to one group type and one config
 * type.
 */
public interface IPreloader {

	int getGroupType();
	int getConfigType();

	/**
	 * 注册一个用以软硬件解码配置的回调。<br>
	 * 
	 * @param callback
	 *            the callback will be invoked at prepare stage of player.
	 */
	void setPreprocessCallback(IHybridPlayer.PreprocessCallback callback);

	/**
	 * The listener gets preprocess events for preload runs.
	 */
	void setOnPreprocessListener(IHybridPlayer.OnPreprocessListener listener);

	/**
	 * The listener gets VIP state changes found during preload.
	 */
	void setOnVipStateChangeListener(IHybridPlayer.OnVipStateChangeListener listener);

	/**
	 * Used to check if this movie was cached and return the exactly cache url
	 * @return  local url
	 */
	String getCacheUrl(IBasicVideo video);

	/**
	 * Starts an asynchronous pre-loading for a given IBasicVideo.
	 *
	 * @param duration how long to preload.
	 */
	void start(IBasicVideo video, int duration);
	/**
	 * Stops preloading progress.
	 */
	void stop(IBasicVideo video);

	/**
	 * Release cache data and sources.
	 */
	void release();
}
