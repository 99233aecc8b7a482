/*
 * Java side of a native download creator. The constructor obtains a native handle, and every
 * instance method passes that handle to a matching native method. Each Create method wraps the
 * returned native task handle in a DownloadTask and records it in tasks_. DestroryTask passes both
 * handles back to native code and then zeroes the task's handle. The static Initialize and
 * UnInitialize calls take no creator handle, so they apply independently of any instance.
 */
package com.iqiyi.player.nativemediaplayer.loader.impl;

import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.Environment;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;
import com.iqiyi.player.nativemediaplayer.P2PEnvironment;
import com.iqiyi.player.nativemediaplayer.PlayerInitParam;
import com.iqiyi.player.nativemediaplayer.loader.IDownloadCreator;
import com.iqiyi.player.nativemediaplayer.loader.IDownloadTask;

import java.util.ArrayList;

public class DownloadCreator implements IDownloadCreator {
	public static void InitializeOfflineDownload(PlayerInitParam param) {
		native_InitializeOfflineDownload(param);
	}
	private static native void native_InitializeOfflineDownload(PlayerInitParam param);
	
	public static void UnInitializeOfflineDownload() {
		native_UnInitializeOfflineDownload();
	}
	private static native void native_UnInitializeOfflineDownload();


	/**
	 * When either environment or stToken is null, no native creator is made and the handle stays
	 * 0. That 0 is still passed to every later native call. tasks_ is created in both cases.
	 */
	public DownloadCreator(Environment environment,P2PEnvironment stToken,boolean printLog ){
		if(stToken == null || environment == null){
			native_download_creator = 0;
		}
		else {
			native_download_creator = native_CreateDownloadCreator(environment,stToken,printLog);
		}
		tasks_ = new ArrayList<IDownloadTask>();
	}
	private native long native_CreateDownloadCreator(Environment environment,
													 P2PEnvironment stToken,
													 boolean printLog);

	public IDownloadTask CreateTask(String saveDir
			, String domain
			, String v_url
			, String tvid
			, String vid
			, BitStream bitstream
	) {
		// Null string arguments return null before any native call. bitstream is not checked, and
		// getValue on a null bitstream throws NullPointerException.
		if(saveDir == null || domain == null
				|| v_url == null || tvid == null
				|| vid == null) {
			return null;
		}

		long native_download_task = native_CreateTask(native_download_creator
				,saveDir
				,domain
				,v_url
				,tvid
				,vid
				,bitstream.getValue()
		);
		// Wraps whatever handle the native call returned, and the task is kept in tasks_.
		IDownloadTask task = new DownloadTask(native_download_task);
		tasks_.add(task);
		return task;
	}

	private native long native_CreateTask(long native_download_creator
			, String saveDir
			, String domain
			, String v_url
			, String tvid
			, String vid
			, int bitstream
	);

	@Override
    public IDownloadTask CreateVipTask(
    			String saveDir,
                String domain,
                String v_url,
                String tvid,
                String vid,
                String token,
                String ppInfo,
                BitStream bitstream
    ) {
		// The VIP path also requires ppInfo, while token may be null and is passed through as is.
		if(saveDir == null || domain == null
				|| v_url == null || tvid == null
				|| vid == null || ppInfo == null) {
			return null;
		}

		long native_download_task = native_CreateVipTask(native_download_creator
				,saveDir
				,domain
				,v_url
				,tvid
				,vid
				,token
				,ppInfo
				,bitstream.getValue()
		);
		IDownloadTask task = new DownloadTask(native_download_task);
		tasks_.add(task);
		return task;
	}
	
	private native long native_CreateVipTask(
			long creator, 
			String saveDir, 
			String domain, 
			String v_url, 
			String tvid, 
			String vid, 
			String token, 
			String ppInfo,
			int bitrate);

	@Override
	public IDownloadTask CreateOfflineADTask(MovieInitParams init_params, String saveDir, BitStream bitstream) {
		// Only init_params is checked. saveDir may be null, and bitstream must be non-null.
		if( init_params == null) {
			return null;
		}
		long native_download_task = native_CreateOfflineADTask(
							native_download_creator,
							init_params,
							saveDir,
							bitstream.getValue());
		IDownloadTask task = new DownloadTask(native_download_task);
		tasks_.add(task);
		return task;
	}
	
	private native long native_CreateOfflineADTask(long creator, MovieInitParams init_params,String saveDir,int bitstream);

	@Override
	public boolean DestroryTask(IDownloadTask task) {
		if(task == null) {
			return false;
		}
		// The task must be a DownloadTask created here, or the cast throws ClassCastException.
		DownloadTask dt = (DownloadTask)task;

		boolean result = native_DestroryTask(native_download_creator,dt.GetNativeDownloadTask());

		// Zeroed after the native call, so later calls through the task object pass 0 rather than
		// the handle just given to native_DestroryTask. The native result is returned either way.
		dt.ReSetNativeDownloadTask();

		return result;
	}

	private native boolean native_DestroryTask(long creator,long download_task);

	@Override
	public void SetVipStatus(boolean is_vip) {
		native_SetVipStatus(native_download_creator,is_vip);
	}
	
	private native void native_SetVipStatus(long creator, boolean is_vip);

	@Override
	public boolean DeleteQsvFile(String path) {
		return native_DeleteQsvFile(native_download_creator, path);
	}
	private native boolean native_DeleteQsvFile(long creator, String path);

	public long GetNativeDownloadCreator() {
		return native_download_creator;
	}

	@Override
	public int GetCreatorType() {
		return native_GetCreatorType(native_download_creator);
	}
	
	private native int native_GetCreatorType(long creator);

	/**
	 * The native creator's handle is fixed at construction, and it is 0 when construction got a
	 * null argument.
	 */
	private long native_download_creator;
	/**
	 * Every task returned by a Create method is added here, and DestroryTask does not remove it.
	 */
	private ArrayList<IDownloadTask> tasks_;
}
