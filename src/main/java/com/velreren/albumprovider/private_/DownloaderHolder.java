/*
 * Keeps one process-wide reference to each of two downloaders. Each init method must run before
 * its getter is useful; until then the getter returns null, and the offline getter also logs that
 * case. Calling an init method again replaces the held reference with whatever getInstance returns
 * for the new arguments.
 */
package com.velreren.albumprovider.private_;

import android.content.Context;
import android.util.Log;

import com.velreren.video.downloader.offline.OfflineDownloader;
import com.velreren.video.downloader.offline.WeekendCinemaDownloader;

public final class DownloaderHolder {
	
	private WeekendCinemaDownloader downloader;
	private OfflineDownloader offlineDownloader;
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static DownloaderHolder instance = new DownloaderHolder();
	
	public static DownloaderHolder getInstance() {
		return instance;
	}
	
	public final void initOfflineDownloader(Context context, String uid, String downloadPath,
			String cookie, String cachePath) {
		offlineDownloader = OfflineDownloader.getInstance(context, uid, downloadPath, cookie, cachePath);
	}
	
	public final OfflineDownloader getOfflineDownloader() {
		if (offlineDownloader == null) {
			Log.d("Downloader", "offline downloader is null");
		}
		return offlineDownloader;
	}
	
	public final void initDownloader(Context context, String uid, String downloadPath,
			String cookie, String cachePath) {
		downloader = WeekendCinemaDownloader.getInstance(context, uid, downloadPath, cookie, cachePath);
	}
	
	public final WeekendCinemaDownloader getDownloader() {
		return downloader;
	}
}
