/*
 * Fetches stream metadata for one download input and reports the outcome through a FetchCallback.
 * The constructor parses the input URL into an HttpLiveSource and seeds a DownloadResult with the
 * input's key. start() then hands that source to a MediaInfoRequest with this object as listener.
 * The request answers through onMediaInfoReady or onMediaInfoError, which fill the same
 * DownloadResult with the current size or an error code before calling back. For add tasks, a
 * successful fetch also requires creating the target file first.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.source.DownloadSource;
import com.velreren.video.downloadengine.hls.MediaInfo;
import com.velreren.video.downloadengine.hls.HttpLiveSource;
import com.velreren.video.downloadengine.hls.MediaInfoListener;
import com.velreren.video.downloadengine.hls.MediaInfoRequest;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.constants.TaskId;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Media Info fetcher
 */
public final class MediaInfoFetcher implements MediaInfoListener {
	/**
	 * One result object per fetcher, shared by both callbacks; it carries the key from
	 * construction onward.
	 */
	private final DownloadResult info;
	private final FetchCallback callback;
	private final TaskId taskId;
	private final String filePath;
	private final DownloadSource source;

	public MediaInfoFetcher(InputInfo inputInfo, FetchCallback callback) {
		URL url = null;
		info = new DownloadResult();
		info.setKey(inputInfo.getKey());
		taskId = inputInfo.getTaskType();
		filePath = inputInfo.getFilePath();
		// A null or malformed URL leaves url null, and the source is still built with it; no error
		// is reported at this point.
		if (inputInfo.getUrl() != null) {
			try {
				url = new URL(inputInfo.getUrl());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		this.callback = callback;
		this.source = new HttpLiveSource(url);
	}

	public final void start() {
		MediaInfoRequest m3u8HeaderBuilder = new MediaInfoRequest(source);
		m3u8HeaderBuilder.setListener(this);
		m3u8HeaderBuilder.execute();
	}

	private static boolean createBlankFile(String filePath) {
		boolean result = false;
		RandomAccessFile file = null;
		if (filePath != null) {
			try {
				// Mode "rws" creates the file when it is absent and leaves existing content in
				// place; the handle is closed at once, so the file's existence is the only effect.
				file = new RandomAccessFile(new File(filePath), "rws");
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (file != null) {
					try {
						file.close();
						file = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	@Override
	public final void onMediaInfoReady(MediaInfo mediaInfo) {
		if (mediaInfo != null) {
			LogUtils.i("DownLoadEngine/MediaInfo",
					"onBuildHLSHeaderCompleted current video size : "
							+ mediaInfo.getCurrentSize());
			info.setCurrentSize(mediaInfo.getCurrentSize());
			// With no callback or no file path the result is dropped silently, just as a null
			// mediaInfo produces no callback at all.
			if (callback != null && filePath != null) {
				if (taskId == TaskId.AddTask) {
					LogUtils.i("DownLoadEngine/MediaInfo",
							"it is a add task ,and start to create blank file...");
					if (!createBlankFile(filePath)) {
						LogUtils.e("DownLoadEngine/MediaInfo",
								"create blank file failed");
						info.setErrorCode(ErrorCodes.ERROR_IO);
						callback.onFetchFailed(info);
						return;
					}
					LogUtils.i("DownLoadEngine/MediaInfo",
							"create blank file success");
				}
				// Tasks other than AddTask skip file creation and succeed as soon as the size is
				// set.
				callback.onFetchSuccess(info);
			}
		}
	}

	@Override
	public final void onMediaInfoError(ErrorCodes errorCode) {
		LogUtils.e("DownLoadEngine/MediaInfo",
				"build http lives stream header failed error code :"
						+ errorCode);
		if (callback != null) {
			info.setErrorCode(errorCode);
			callback.onFetchFailed(info);
		}
	}
}
