/*
 * Runs native downloads keyed by the InputInfo key and forwards their events to one external
 * listener. startDownload registers an HttpDownloadTask in the concurrent activeDownloads map,
 * with this manager as the task's listener. State, progress and error callbacks are forwarded only
 * while the key is still in that map, and completion, errors and cancellation remove it through
 * stopDownload. Deletions run on a single-thread executor made per call, and media info fetching
 * is delegated to MediaInfoFetcher.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.core.task.DownloadTask;
import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeDownloadManager implements DownloadEngine,
		DownloadListener {
	private static DownloadEngine instance = null;
	private final Map<String, DownloadTask> activeDownloads;
	private List<DownloadResult> removedTasks;
	private List<DownloadResult> failedTasks;

	private DownloadListener listener;
	private ExecutorService executor;

	private NativeDownloadManager() {
		activeDownloads = new ConcurrentHashMap<String, DownloadTask>();
	}

	@Override
	public final void setListener(DownloadListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DownloadEngine getInstance() {
		if (instance == null) {
			instance = new NativeDownloadManager();
		}
		return instance;
	}

	@Override
	public final void fetchMediaInfo(InputInfo inputInfo, FetchCallback callback) {
		// A null input is ignored and the callback is never invoked.
		if (inputInfo != null) {
			MediaInfoFetcher mFetcher = new MediaInfoFetcher(inputInfo,
					callback);
			LogUtils.i("DownLoadEngine", "start to fetch media info");
			mFetcher.start();
		}
	}

	@Override
	public final synchronized void startDownload(final InputInfo inputInfo) {
		if (inputInfo == null || inputInfo.getKey() == null)
			return;
		final String key = inputInfo.getKey();
		LogUtils.d("DownLoadEngine", "start to download inputInfo : "
				+ inputInfo.toString());
		DownloadTask task = null;

		// A key that is already downloading is ignored, so repeated calls for the same key start
		// only one task.
		if (activeDownloads != null && !activeDownloads.containsKey(key)) {
			LogUtils.d("DownLoadEngine", "start to download");
			task = new HttpDownloadTask(inputInfo);
			// The listener and the key are set before start so that no early callback is missed.
			task.setListener(this);
			activeDownloads.put(key, task);
			task.start();
		}
	}

	@Override
	public final boolean cancelDownload(InputInfo inputInfo) {
		boolean result = false;
		if (inputInfo != null && inputInfo.getKey() != null) {
			String key = inputInfo.getKey();
			// Returns true whenever a key is present, even when no download with that key was
			// running.
			stopDownload(key);
			result = true;
		}
		return result;
	}

	private synchronized void stopDownload(String key) {
		LogUtils.d("DownLoadEngine", "stop DownLoad video : " + key);
		if (activeDownloads.containsKey(key)) {
			// Stops the task, then drops it from the map; after removal, onStateChange, onProgress
			// and onError ignore further events for this key.
			activeDownloads.get(key).stop();
			activeDownloads.remove(key);
		} else {
			LogUtils.e("DownLoadEngine", "the video is not in downloadingList");
		}
	}

	@Override
	public final synchronized void deleteInputs(final List<InputInfo> inputs) {
		// Each call creates a new executor and new result lists, and each DeleteTask keeps its own
		// references to them, so a delete started while another is running leaves the earlier one
		// alone.
		executor = Executors.newSingleThreadExecutor();
		removedTasks = new ArrayList<DownloadResult>();
		failedTasks = new ArrayList<DownloadResult>();
		if (executor != null) {
			if (!executor.isShutdown()) {
				// The list is copied so the caller can change its own list without affecting the
				// running delete; the copy does not accept a null list.
				executor.execute(new DeleteTask(new ArrayList<InputInfo>(inputs)));
			}
		}
	}

	@Override
	public final void onStateChange(DownloadResult result) {
		if (listener != null && activeDownloads.containsKey(result.getKey())) {
			LogUtils.i(
					"DownLoadEngine",
					"onStateChange state : " + result.getState());
			listener.onStateChange(result);
		}
		// The completed state is forwarded first and the key is removed afterwards, so later
		// progress for a completed key is dropped.
		if (result.getState() == DownLoadState.COMPLETED) {
			stopDownload(result.getKey());
		}
	}

	@Override
	public final void onProgress(DownloadResult result) {
		if (listener != null && activeDownloads.containsKey(result.getKey())) {
			listener.onProgress(result);
		}
	}

	@Override
	public final void onError(DownloadResult result) {
		if (result != null && result.getKey() != null) {
			if (activeDownloads.containsKey(result.getKey())) {
				LogUtils.e("DownLoadEngine",
						"On state Error Found  Error Code : "
								+ result.getErrorCode());
				// The key is removed before the listener hears the error, so the listener can
				// start the same key again without it being treated as a duplicate.
				stopDownload(result.getKey());
				if (listener != null) {
					listener.onError(result);
				}
			}
		}
	}

	@Override
	public final void onDeleteDone(List<DownloadResult> removedTasks,
			List<DownloadResult> failedTasks) {
	}

	/**
	 * check if the file path can be created
	 */
	@Override
	public final boolean canWriteFile(final InputInfo inputInfo) {
		boolean result = false;
		if (inputInfo != null) {
			String filePath = inputInfo.getFilePath();
			if (filePath != null) {
				// createFlag opens the path in "rws" mode, which creates an empty file when none
				// exists, so a true answer leaves that file on disk.
				result = createFlag(filePath);
			}
		}
		return result;
	}

	private boolean createFlag(String filePath) {
		boolean result = false;
		RandomAccessFile file = null;
		if (filePath != null) {
			try {
				file = new RandomAccessFile(new File(filePath), "rws");
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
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

	/**
	 * Deletes the files for one batch of inputs and sorts each key into the removed or failed
	 * list.
	 */
	final class DeleteTask implements Runnable {
		private NativeDownloadManager owner;
		private List<InputInfo> inputs;
		private final List<DownloadResult> removedTasks;
		private final List<DownloadResult> failedTasks;
		private final ExecutorService executor;

		public DeleteTask(List<InputInfo> inputs) {
			this.owner = NativeDownloadManager.this;
			this.inputs = inputs;
			this.removedTasks = owner.removedTasks;
			this.failedTasks = owner.failedTasks;
			this.executor = owner.executor;
		}

		@Override
		public final void run() {
			if (inputs != null && inputs.size() > 0) {
				boolean deleteResult;
				DownloadResult result;
				for (InputInfo input : inputs) {
					deleteResult = false;
					// An input that is still downloading is deleted through its task and dropped
					// from the map without going through stopDownload.
					if (owner.activeDownloads != null
							&& owner.activeDownloads.containsKey(input
									.getKey())) {
						LogUtils.i("DownLoadEngine",
								"delete file is in downloading,syn stop and delete");
						deleteResult = (activeDownloads.get(input.getKey())).deleteFile(input
								.getFilePath());
						LogUtils.i("DownLoadEngine",
								"delete file in downloading is success");
						owner.activeDownloads.remove(input.getKey());
					} else {
						if (input != null && input.getFilePath() != null
								&& input.getKey() != null) {
							String key = input.getKey();
							LogUtils.d("DownLoadEngine",
									"Start to delete DownLoading file video = "
											+ key);
							String filePath = input.getFilePath();
							if (filePath != null) {
								File file = new File(filePath);
								// Only an existing regular file is deleted; a missing file counts
								// as removed, while an input lacking a key or path stays failed.
								if (file.isFile() && file.exists()) {
									LogUtils.e("DownLoadEngine",
											"excute delete....");
									deleteResult = file.delete();
									LogUtils.e("DownLoadEngine",
											"delete return :" + deleteResult
													+ "filepath : " + filePath);
								} else {
									deleteResult = true;
								}
							}
						}
					}

					// Each input yields a result holding only its key. For example, A active with
					// deleteFile true and B with no file on disk give removedTasks [A, B] and
					// failedTasks [].
					result = new DownloadResult();
					result.setKey(input.getKey());
					if (deleteResult) {
						removedTasks.add(result);
					} else {
						failedTasks.add(result);
					}
				}
				// The listener gets both lists once per batch; an empty batch sends nothing.
				if (listener != null) {
					listener.onDeleteDone(removedTasks, failedTasks);
				}
			}
			// This runs even for an empty batch, so each executor from deleteInputs ends after its
			// single task.
			executor.shutdownNow();
		}
	}
}
