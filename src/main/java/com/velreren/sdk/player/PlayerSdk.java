/*
 * Lazily created singleton facade. It forwards initialize, release, login, logout, player creation
 * and overlay creation to the one PlayerFeatureProvider built in its constructor. Initialization
 * is asynchronous: results arrive through OnInitializedListener. Every debug log is gated on
 * LogUtils.mIsDebug.
 */
package com.velreren.sdk.player;

import android.content.Context;
import android.view.ViewParent;

import com.velreren.video.utils.LogUtils;

public class PlayerSdk {

	private static PlayerSdk instance = null;

	private PlayerFeatureProvider featureProvider = null;

	private PlayerSdk() {
		this.featureProvider = new PlayerFeatureProvider();
    }
    
	/**
	 * synchronized so that threads racing on the first call still share a single instance.
	 */
	public static synchronized PlayerSdk getInstance() {
		if (instance == null) {
			instance = new PlayerSdk();
		}
		return instance;
	}

	/**
	 * 异步操作，调用会立刻返回，初始化结束后通过listener通知调用者
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public void initialize(Context context, Parameter params,
						   OnInitializedListener listener) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk",
					"initialize(context=" + context + ", params=" + params
							+ ", listener=" + listener + ")");
		}
		// Only the application context is forwarded, so the provider never holds the caller's
		// activity. A null context throws NullPointerException here.
		Context appcontext = context.getApplicationContext();
		featureProvider.initialize(appcontext, params, listener);
	}

	/**
	 * 释放SDK资源
	 */
	public void release() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "release()");
		}
		featureProvider.release();
	}

    public int login(String passport){
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "login(" + passport + ")");
		}
        // Returns whatever int the provider reports for the login.
        return featureProvider.login(passport);
    }
    
    public void logout(){
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "logout()");
		}
        featureProvider.logout();
    }
    
	public String getVersion() {
		// Read from local constants without touching the provider, so this works even before
		// initialize.
		String version = PlayerSdkVersion.getVersion();
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "getVersion: " + version);
		}
		return version;
	}
	
	public String getPlayercoreVersion() {
		String pluginVersion = featureProvider.getPlayercoreVersion();
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "getPluginVersion: " + pluginVersion);
		}
		return pluginVersion;
	}

	/**
	 * 创建播放器<br>
	 * 播放器在使用完成后需要执行{@link IMediaPlayer#release()}使播放器资源得到释放<br> 
	 * @return 播放器
	 */
	public IMediaPlayer createMediaPlayer() {
		// The caller owns the returned player and must call its release() when finished.
		IMediaPlayer player = featureProvider.createMediaPlayer();
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "createVideoPlayer: " + player);
		}
		return player;
	}

	/**
	 * 创建播放器所需要的显示视图，播放的所有画面都在这里显示
	 * @param videoviewparent ViewParent
	 * @param view VideoSurfaceView
	 */
	public IVideoOverlay createVideoOverlay(ViewParent videoviewparent, VideoSurfaceView view) {
		// The parameter is already typed VideoSurfaceView, so this check fails only for null,
		// which raises IllegalArgumentException.
		if(!(view instanceof VideoSurfaceView))
			throw new IllegalArgumentException("view should be a VideoSurfaceView!");
		return featureProvider.createVideoOverlay(videoviewparent, view);
	}
	
	public IVideoOverlay createVideoOverlay(ViewParent videoviewparent) {
		// Forwards the parent without a view and without the null check.
		return  featureProvider.createVideoOverlay(videoviewparent);
	}

	/**
	 * 当QiyiVideoPlayer初始化完毕后，以何种方式告知<br>
	 * 当QiyiVideoPlayer初始化成功后，会调用 onSuccess()<br>
	 * 当QiyiVideoPlayer初始化失败后，会调用 onFailed()<br>
	 *
	 */
	public interface OnInitializedListener {
		/**
		 * 初始化成功
		 */
		public void onSuccess();

		/**
		 * 初始化失败
		 * 
		 * @param errNo error number
		 * @param errCode error code
		 */
		public void onFailed(int errNo, int errCode);
	}

}
