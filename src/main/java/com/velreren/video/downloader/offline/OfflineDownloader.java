/*
 * Manages offline downloads as a single shared instance on top of BaseDownloader, holding three
 * in-memory views of the stored tasks: offlineAlbums (every task), albumList (one entry per qpId
 * series or standalone item) and episodesByQpId (each series' episodes). The views are filled from
 * the database on a background thread and then updated by the add, delete, pause and resume
 * callbacks, which also write to the database and report to the OperationListener. getInstance
 * creates or re-initialises the object and then starts either the native QSV server or the local
 * server. Network changes and media mount broadcasts sync task paths and start the next task when
 * nothing is downloading. Most changes to the views happen while holding the albumList lock.
 */
package com.velreren.video.downloader.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.BaseDownloader;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.Constants.CloseMode;
import com.velreren.video.downloader.Constants.DownloadError;
import com.velreren.video.downloader.Constants.DownloadMode;
import com.velreren.video.downloader.Constants.DownloadServer;
import com.velreren.video.downloader.Constants.OperationType;
import com.velreren.video.downloader.Constants.SelectionMode;
import com.velreren.video.downloader.OfflineAlbumDbHelper;
import com.velreren.video.downloader.TaskRequest;
import com.velreren.video.downloader.callback.AlbumOperationCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.LabelCountHolder;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.model.OfflineAlbum.Status;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskKind;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.downloader.task.detail.DefaultTaskDetail;
import com.velreren.video.downloader.task.detail.DeleteTaskDetail;
import com.velreren.video.downloader.task.detail.PriorityTaskDetail;
import com.velreren.video.downloader.task.detail.SimpleTaskDetail;
import com.velreren.video.downloader.task.detail.TaskParams;
import com.velreren.video.downloader.utils.AlbumUtils;
import com.velreren.video.downloader.utils.DownloadErrorToast;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.qiyipingback.QiyiPingBack;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OfflineDownloader extends BaseDownloader {
	/**
	 * Shared instance returned by getInstance; built once and re-initialised rather than replaced.
	 */
	private static OfflineDownloader sInstance;
	/**
	 * Flat list of every offline task; loadAlbums replaces it wholesale with the database result
	 * on a forced reload.
	 */
	private List<OfflineAlbum> offlineAlbums;
	private BroadcastReceiver usbReceiver;
	/**
	 * True once getInstance has started a server; release clears it so the next getInstance
	 * re-initialises and starts the server again.
	 */
	private static boolean sInitialized=false;

	private OfflineDownloader(Context context, String downloadPath, String cookie, String cachePath) {
		super(context, downloadPath, cookie, cachePath);
		offlineAlbums = new ArrayList<OfflineAlbum>();
		// Reacts to media mount and unmount broadcasts delivered on the handler thread set up in
		// loadAlbums. It re-reads task paths from the device, resyncs offlineAlbums, and on a
		// mount starts a download if none is running.
		usbReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				synchronized (albumList) {
					LogUtils.d("OfflineDownloader", "usb action:" + intent.getAction());
					HashMap<String, LabelCountHolder> tasks = AlbumUtils.getTasksFromDevice(OfflineDownloader.this.context);
					AlbumUtils.syncTaskPaths(offlineAlbums, tasks);
					if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
						startIfIdle();
					}
					List<OfflineAlbum> albums = getAlbums();
					OperationListener listener = getOperationListener();
					// The listener gets a copy of the album list, so changes made to the list
					// after this call do not alter the event.
					TaskRequest event = new TaskRequest(TaskStatus.UPDATE_TASKS_DONE, TaskOperation.SCAN_OFFLINE_FILE, new ArrayList<OfflineAlbum>(albums));
					event.setPriority(1);
					event.setRefreshInterval(60);
					LogUtils.d("Downloader", "notify update task done!");
					if (listener != null) {
						listener.onOperationDone(event);
					}
				}
			}
		};
		// Starts in the checking state; resumeAll clears it and pauseAll sets it again.
		checking = true;
		LogUtils.d("OfflineDownloader", "create offline object...");
		// Base port for the QSV port search; startQsvServer increments it after each bind failure.
		serverPort = Constants.READ_TIMEOUT;
		// offlineAlbums must already exist here, because clearAlbums clears it along with
		// albumList and episodesByQpId.
		clearAlbums();

		netStateListener = new INetWorkManager.OnNetStateChangedListener() {

			@Override
			public void onStateChanged(int type, int detailType) {
				// Detail types 1 and 2 count as connected and set needRestart, which onPauseTask
				// reads to decide whether to start the next task after a pause; any other type
				// clears it.
				switch (detailType) {
				case 1:
				case 2:
					LogUtils.d("OfflineDownloader", "connect internet.isDownloading=" + downloading + ",mIsChecking=" + false);
					needRestart = true;
					if (isBusy()) {
						startAlbum(null);
					} else {
						startIfIdle();
					}
					break;
				default:
					needRestart = false;
					break;
				}
			}
		};
		// Runs on a new thread, so the lists may still be empty when the constructor returns.
		loadAlbums(true, 1, 60);
	}

	/**
	 * Creates the instance on the first call. Later calls made before a server has started
	 * successfully re-initialise the existing instance with the new uid and path. Once
	 * sInitialized is true, the arguments are ignored.
	 */
	public static OfflineDownloader getInstance(Context context, String uid, String downloadPath, String cookie, String cachePath) {
		if (sInstance == null) {
			sInstance = new OfflineDownloader(context, downloadPath, cookie, cachePath);
			sInstance.uid = uid;
			sInitialized = false;
		}else if(!sInitialized){
			sInstance.reinit(context, uid, downloadPath);
		}
		// The flag is set before the start attempt. For QSV it is then overwritten with the start
		// result, so a failed QSV start leaves it false and the next call retries. A local server
		// start always leaves it true.
		if(!sInitialized){
			sInitialized=true;
			if(sInstance.downloadServer==DownloadServer.QSV){
				sInitialized = sInstance.startQsvServer(downloadPath);
			}else{
				sInstance.startLocalServer();
			}
		}
		return sInstance;
	}
	@Override
	protected void reinit(Context context, String uid, String downloadPath) {
		super.reinit(context,uid,downloadPath);
		clearAlbums();
		loadAlbums(true, 1, 60);
		// the server is started again by getInstance
		serverPort = Constants.READ_TIMEOUT;
	}
	/**
	 * Starts the native QSV loader on serverPort. Code 0 is success, code 1 is a database init
	 * error with no retry, code 2 is a bind failure that retries on the next port, and any other
	 * code fails at once. Example: four bind failures in a row make four calls, leave serverPort
	 * four above its base, and return false.
	 */
	private boolean startQsvServer(String path) {
		if(this.downloadServer!=DownloadServer.QSV){
			return true;
		}
		int attempts=0;
		boolean result=true;
		boolean needGoon=true;
		do{
			needGoon=false;
			long code=NativeMediaPlayer.StartQSVLoaderServer(serverPort, path, 1);
			LogUtils.d("OfflineDownloader","start server result="+code);
			if(code==1){
				needGoon=false;
				result=false;
				LogUtils.e("OfflineDownloader","some errors occur when initializing db file.");
			}else if(code==2){
				needGoon=true;
				result=false;
				serverPort++;
				LogUtils.e("OfflineDownloader","fail to bind port:"+serverPort+",try "+(attempts+1)+" times");
			}else if(code!=0){
				result=false;
				needGoon=false;
				LogUtils.e("OfflineDownloader","unkown error, error code="+code);
			}
		}while(needGoon && attempts++<3);
		return result;
	}

	@Override
	public void reloadAlbums(int pageNum, int pageSize) {
		loadAlbums(false, pageNum, pageSize);
	}

	@Override
	public void addAlbums(List<Album> albums, String albumAppName) {
		addAlbumsToPath(albums, albumAppName, null);
	}

	@Override
	public void addAlbumsToPath(List<Album> albums, String albumAppName, String path) {
		// A null or empty list is only logged; nothing is queued.
		if ((albums != null) && (albums.size() > 0)) {
			LogUtils.d("OfflineDownloader", "add-------------------size=" + albums.size() + ",albumName=" + albums.get(0).name + ",path=" + path);
			if (path == null) {
				path = this.downloadPath;
			}
			// The album directory is always the chosen root with "/iqiyi" appended, whether the
			// path was given or defaulted to downloadPath.
			String albumStoragePath = path + "/iqiyi";
			List<OfflineAlbum> filledAlbums = new ArrayList<OfflineAlbum>();
			// The type of the first element decides the branch, so the whole list is treated as
			// OfflineAlbum when it is one and cast element by element.
			if ((albums.get(0) instanceof OfflineAlbum)) {
				for (Album albumInfo : albums) {
					filledAlbums.add((OfflineAlbum) albumInfo);
				}
				// Every album in the batch gets the same priority, one above maxPriority, and
				// maxPriority is not changed here. Example: with maxPriority 5, each album in the
				// batch is given 6.
				int priority = this.maxPriority + 1;
				this.dbHelper.getHelper();
				StorageUtils.applyDownloadSettings(filledAlbums, albumStoragePath, albumAppName, priority);
			} else {
				int priority = this.maxPriority + 1;
				this.dbHelper.getHelper();
				filledAlbums = StorageUtils.toOfflineAlbums(albums, albumStoragePath, albumAppName, priority, 1);
			}
			for (OfflineAlbum albumInfo : filledAlbums) {
				LogUtils.d("OfflineDownloader", "add->>>" + albumInfo.name + ",tvQid=" + albumInfo.tvQid);
				// Albums already known by tvQid are skipped, so adding the same item twice does
				// not create a second task.
				if (findAlbumByTvQid(albumInfo.tvQid) != null) {
					continue;
				}
				AlbumOperationCallback callback = createOperationCallback((ISceneActionData) null);
				// The album goes into pendingList under that list's own lock before authAlbum
				// runs; authAlbum receives the list too.
				synchronized (this.pendingList) {
					this.pendingList.add(albumInfo);
				}
				AlbumUtils.authAlbum(albumInfo, Constants.ActionType.ADD, this.dbHelper, "", uid, cookie, callback, pendingList);
			}
		} else {
			LogUtils.d("OfflineDownloader", "add-------------------albums is null or the size is 0.");
		}
	}

	public void deleteAlbum(String qpId) {
		LogUtils.d("OfflineDownloader", "delete->>>>>>vrsAlbumId is " + qpId);
		if (StorageUtils.isEmpty(qpId)) {
			return;
		}
		// Deletes every episode stored under the qpId; an unknown qpId does nothing.
		List<OfflineAlbum> offlineAlbums = episodesByQpId.get(qpId);
		if (offlineAlbums != null) {
			deleteAlbums(offlineAlbums, Constants.DeleteType.DELETE_EPISODE);
		}
	}

	public TaskStatus getTaskStatus(String albumId) {
		List<OfflineAlbum> tasks = episodesByQpId.get(albumId);
		return AlbumUtils.getTaskStatus(tasks,null);
	}

	public TaskStatus getTaskStatusInContext(String qpId, Context ctx) {
		List<OfflineAlbum> tasks = episodesByQpId.get(qpId);
		return AlbumUtils.getTaskStatus(tasks,ctx);
	}
	
	/**
	 * Returns the average episode progress using integer division. Example: progresses 100 and 51
	 * give 151 / 2 = 75. An unknown or empty series gives 0.
	 */
	public int getEpisodesProgress(String qpId) {
		List<OfflineAlbum> offlineAlbums = episodesByQpId.get(qpId);
		if ((offlineAlbums != null) && (offlineAlbums.size() > 0)) {
			int result = 0;
			int size = offlineAlbums.size();
			for (OfflineAlbum albumInfo : offlineAlbums) {
				result += albumInfo.getProgress();
			}
			LogUtils.d("Downloader", "getEpisodesProgress->>>compelted progress is " + result + ",size is " + size);
			return result / size;
		}
		return 0;
	}

	@Override
	public List<OfflineAlbum> getEpisodes(String qpId) {
		return episodesByQpId.get(qpId);
	}

	public OfflineAlbum getEpisode(String qpId, int tvOrder) {
		return findAlbum(qpId, tvOrder);
	}

	public OfflineAlbum findAlbumByTvQid(String tvQid) {
		return super.findAlbumByTvQid(tvQid);
	}

	@Override
	public void resumeAll() {
		this.checking = false;
		startIfIdle();
	}

	/**
	 * Sets checking, stops all work through the base class, then pauses each entry in downloadList
	 * with CloseMode.ALL.
	 */
	public synchronized void pauseAll() {
		// stop current task
		LogUtils.d("OfflineDownloader", "stop all task!");
		checking = true;
		stopAll();
		LogUtils.d("OfflineDownloader", "pasueAll->>> downloading list size is " + downloadList.size());
		for (OfflineAlbum albumInfo : downloadList) {
			taskExecutor.pause(albumInfo, Constants.CloseMode.ALL);
		}
	}

	/**
	 * Moves an album's storage root to newPath plus "/iqiyi", but only when the album is found by
	 * tvQid and is not downloading.
	 */
	public boolean changePath2(Album album, String newPath) {
		LogUtils.d("OfflineDownloader", "changePath(),albumInfo=" + album + ",newPath=" + newPath);
		if ((album == null) || (StorageUtils.isEmpty(newPath))) {
			LogUtils.d("OfflineDownloader", "changePath(),albumInfo or newPath is null!");
			return false;
		}
		// result starts true, so when no album matches or the album is downloading, the method
		// returns true without changing anything.
		boolean result = true;
		String oldPath = null;
		OfflineAlbum target = null;
		synchronized (albumList) {
			target = AlbumUtils.findAlbumByTvQid(album.tvQid, offlineAlbums);
		}
		if ((target != null) && (!target.isDownloading())) {
			oldPath = target.getPath();
			newPath = newPath + "/iqiyi";
			target.setPath(newPath);
			result = taskExecutor.updatePath(target);
			if (result) {
				long downloadLen = 0L;
				// The recorded download length becomes the size of the existing file at the new
				// location. If reading it throws, the length stays 0.
				try {
					downloadLen = new File(AlbumUtils.getQviFileFullPath(target)).length();
				} catch (Exception e) {
					e.printStackTrace();
				}
				target.setDownloadLen(downloadLen);
				target.resetDeltaProgress();
				this.dbHelper.updateStatusAlways(target, Status.WAITING.getStatus());
				OperationListener listener = getOperationListener();
				TaskRequest event = new TaskRequest(TaskStatus.UPDATE_TASKS, TaskOperation.CHANGE_PATH, null);
				LogUtils.d("Downloader", "notify change task path done!");
				if (listener != null) {
					listener.onOperationDone(event);
				}
				// The moved album is now WAITING, so the next task is started if nothing else is
				// downloading.
				if (!hasDownloading()) {
					startNext();
				}
			} else {
				// The executor rejected the new path, so only the in-memory path is restored; the
				// database was not touched on this branch.
				LogUtils.d("OfflineDownloader", "changePath(),fail to change path,reset old path:" + oldPath);
				target.setPath(oldPath);
			}

		}
		return result;
	}

	/**
	 * notify the status of all the albums
	 */
	public void updateAlbumsStatusAsync() {
		LogUtils.d("OfflineDownloader", "updateAlbumsStatusAsync...");
		synchronized (this.albumList) {
			AlbumUtils.notifyAlbums(this.albumList, getOperationListener());
		}
	}

	/**
	 * update the album status by the qpid
	 * 
	 * @param qpId
	 *            the qpid from the album info
	 */
	public void updateEpisodesStatusAsync(String qpId) {
		LogUtils.d("OfflineDownloader", "updateEpisodesStatusAsync...qpId=" + qpId);
		if (StorageUtils.isEmpty(qpId)) {
			return;
		}
		List<OfflineAlbum> offineAlbums = episodesByQpId.get(qpId);
		if (offineAlbums != null) {
			AlbumUtils.notifyAlbums(offineAlbums, getOperationListener());
		}
	}

	@Override
	protected List<OfflineAlbum> getAlbums() {
		return offlineAlbums;
	}

	@Override
	protected void updateAlbumList(String qpId, String albumId) {
		// Rebuilds the in-memory views after one episode (albumId is a tvQid at the call sites) of
		// series qpId has been removed from the database.
		synchronized (albumList) {
			List<OfflineAlbum> offlineAlbums = episodesByQpId.get(qpId);
			// update episodeList in memory
			if (offlineAlbums != null) {
				updatePaths(albumId, offlineAlbums);
				// albumList holds one entry per series, and that entry is the last element of the
				// episode list, because loadAlbums inserts later episodes at index 0. Replacing
				// the entry with the last element keeps that rule after a removal.
				if (offlineAlbums.size() != 0) {
					int size = albumList.size();
					for (int i = 0; i < size; i++) {
						if (qpId.equals(albumList.get(i).qpId)) {
							albumList.remove(i);
							albumList.add(i, offlineAlbums.get(offlineAlbums.size() - 1));
							break;
						}
					}
				} else {
					// The series has no episodes left, so both its map entry and its albumList
					// entry are dropped.
					episodesByQpId.remove(qpId);
					removeAlbumById(qpId);
				}
			} else {
				// Not a known series: the standalone item is handled directly in albumList.
				updatePaths(albumId, albumList);
			}
			updatePaths(albumId, this.offlineAlbums);
			this.offlineAlbums.size();
		}
	}

	@Override
	protected OfflineAlbum findAlbum(String qpId, int tvOrder) {
		return AlbumUtils.findSeriesAlbum(qpId, tvOrder, offlineAlbums);
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onTaskOperation(DeleteTaskDetail taskDetail) {
		super.onTaskOperation(taskDetail);
		// DELETE_ALL empties the flat list and the map in memory, deletes every stored row of kind
		// 1, and reports success with a null album and the true flag. The other delete modes go to
		// onDeleteRequested.
		switch(taskDetail.getDeleteMode()){
			case DELETE_ALL:
				this.offlineAlbums.clear();
				this.episodesByQpId.clear();
				dbHelper.deleteAll(1);
				LogUtils.d("OfflineDownloader","notity clearing task with the result=true");
				StorageUtils.notifyDeleteResult(null,TaskError.NONE,true,getOperationListener());
				break;
			case DELETE_NONE:
			case DELETE_PART:
				onDeleteRequested(taskDetail);
				break;
			default:
				break;
		}
	}

	@Override
	protected String buildNotice(List<OfflineAlbum> albums, OperationType type) {
		TaskKind kind = TaskKind.OFFLINE_4K;
		return AlbumUtils.buildOperationJson(albums, type);
	}

	@Override
	protected void clearAlbums() {
		// All three views are cleared under one lock, so a reader holding albumList never sees
		// them half cleared.
		synchronized (albumList) {
			albumList.clear();
			episodesByQpId.clear();
			offlineAlbums.clear();
		}
	}

	@Override
	protected boolean isBusy() {
		return false;
	}
	/**
	 * Returns a copy of albumList (one entry per series), so callers may change it freely; the
	 * copy is empty when the list is null.
	 */
	public List<OfflineAlbum> getDownloadingList(){
		if(albumList!=null){
			return new ArrayList<OfflineAlbum>(albumList);
		}
		return new ArrayList<OfflineAlbum>();
	}
	@Override
	protected void onDeleteFinished(DeleteTaskDetail taskDetail) {
		// Only DELETE_ALL counts as success. DELETE_NONE, DELETE_PART and a null album all report
		// UNKOWN.
		boolean result=false;
		OfflineAlbum album=taskDetail.getAlbum();
		if(album!=null){
			switch(taskDetail.getDeleteMode()){
			case DELETE_NONE:
				break;
			case DELETE_ALL:
				result=true;
				dbHelper.deleteAlbum(album);
				updateAlbumList(album.qpId, album.tvQid);
				// The next task is started when the deleted album was the one downloading, or when
				// nothing was downloading.
				if(downloading&&album.isDownloading()){
					//downloading task has been removed,start next.
					startNext();
				}else if(!downloading){
					startNext();
				}
				break;
			case DELETE_PART:
				break;
			}
		}
		LogUtils.d("OfflineDownloader", "notity deleting task with the result="+result+" and albumName="+getAlbumName(album));
		StorageUtils.notifyDeleteResult(album, result ? TaskError.NONE : TaskError.UNKOWN, false, getOperationListener());
	}

	@Override
	protected void onDeleteRequested(DeleteTaskDetail taskDetail) {
		List<OfflineAlbum> offlineAlbums=taskDetail.getAlbumList();
		OfflineAlbum targetAlbum=null;
		if(offlineAlbums!=null&&offlineAlbums.size()>0){
			targetAlbum=offlineAlbums.get(0);
		}
		boolean result=false;
		switch(taskDetail.getDeleteMode()){
		case DELETE_ALL:
			result=true;
			this.dbHelper.deleteEpisodes(targetAlbum);
			// Removes the whole series of the first album in the request from the database, the
			// map, albumList and offlineAlbums.
			String qpId = targetAlbum.qpId;
			synchronized (albumList) {
				this.episodesByQpId.remove(qpId);
				removeAlbumById(qpId);
				// The index is decremented after each removal so the element that shifted into
				// slot i is also checked. Example: with [A(q1), B(q1), C(q2)] and qpId q1, both A
				// and B are removed and C stays.
				for (int i = 0; i < this.offlineAlbums.size(); i++) {
					if ((this.offlineAlbums.get(i)).qpId.equals(qpId)) {
						this.offlineAlbums.remove(i);
						i--;
					}
				}
			}
			break;
		case DELETE_PART:
			result=true;
			// Each episode is deleted on its own, and updateAlbumList repairs the series entry
			// after every removal.
			for (OfflineAlbum album : offlineAlbums) {
				this.dbHelper.deleteAlbum(album);
				updateAlbumList(album.qpId, album.tvQid);
			}
			break;
		}
		// DELETE_NONE leaves result false, so nothing restarts and the callback receives UNKOWN.
		if (result) {
			// whether one of the deleted albums was downloading
			boolean downloadingDeleted = false;
			if (downloading && offlineAlbums != null) {
				for (OfflineAlbum album : offlineAlbums) {
					if (album.isDownloading()) {
						downloadingDeleted = true;
						break;
					}
				}
			}
			// Restarts only when a deleted album was the active download, or when no download was
			// active.
			if (downloading && downloadingDeleted) {
				startNext();
			}else if(!downloading){
				startNext();
			}
		}
		LogUtils.d("OfflineDownloader", "notity deleting task with the result="+result+" and albumName="+getAlbumName(targetAlbum));
		StorageUtils.notifyDeleteResult(targetAlbum, result ? TaskError.NONE : TaskError.UNKOWN, false, getOperationListener());
	}

	@Override
	protected void onResumeTask(SimpleTaskDetail taskDetail) {
		OfflineAlbum targetAlbum = taskDetail.getAlbum();
		if (targetAlbum == null) {
			return;
		}
		boolean result=false;
		// Only a selected task is resumed. It is placed above every existing priority and marked
		// WAITING. Example: with maxPriority 7, the album gets 8 and maxPriority becomes 8.
		result=taskDetail.isSelected();
		if(result){
			this.dbHelper.updatePriority(targetAlbum, ++this.maxPriority);
			this.dbHelper.updateStatus(targetAlbum, Status.WAITING.getStatus());
			startNext();
		}
		LogUtils.d("OfflineDownloader", "notity resuming task with the result="+result+" and albumName="+targetAlbum.name);
		StorageUtils.notifyWaitingResult(targetAlbum, result ? TaskError.NONE : TaskError.UNKOWN, getOperationListener());
	}

	@Override
	protected synchronized void onPauseTask(PriorityTaskDetail taskDetail) {
		OfflineAlbum targetAlbum = taskDetail.getAlbum();
		if (targetAlbum == null) {
			return;
		}
		boolean result = taskDetail.isSelected();
		CloseMode pauseType = taskDetail.getPriority();
		LogUtils.d("OfflineDownloader", "handlePause->>>pause type is " + pauseType);
		if (result) {
			boolean stopped=stopAlbum(targetAlbum);
			stopCurrentDownload();
			switch (pauseType) {
			// MANUAL stores PAUSE. If stopAlbum succeeded, a PAUSED operation event is sent
			// instead of the pause result. If it did not, control falls through to the generic
			// pause result below.
			case MANUAL:
				this.dbHelper.updateStatus(targetAlbum, Status.PAUSE.getStatus());
				// notify the operation result
				if(stopped){
					StorageUtils.notifyOperationDone(TaskStatus.PAUSED, 
							TaskOperation.PAUSE, TaskError.NONE, targetAlbum, getOperationListener());
					if(needRestart){
						startNext();
					}
					return;
				}
				break;
			// AUTO_CLOSE changes only the in-memory status; the database keeps its old status.
			case AUTO_CLOSE:
				targetAlbum.setStatus(Status.WAITING.getStatus());
				break;
			// AUTO_MANUAL stores WAITING and sends only a waiting result, so the album can be
			// picked up again later.
			case AUTO_MANUAL:
				this.dbHelper.updateStatus(targetAlbum, Status.WAITING.getStatus());
				StorageUtils.notifyWaitingResult(targetAlbum, TaskError.NONE, getOperationListener());
				if(needRestart){
					startNext();
				}
				return;
			// ALL stores WAITING and sends both a waiting result and, below, a pause result.
			case ALL:
				this.dbHelper.updateStatus(targetAlbum, Status.WAITING.getStatus());
				StorageUtils.notifyWaitingResult(targetAlbum, TaskError.NONE, getOperationListener());
				break;
			}
		}else{
			// When the pause is not selected and the mode is not MANUAL, the downloading flag is
			// set again, so the current task is still treated as running.
			if(pauseType!=CloseMode.MANUAL){
				this.downloading=true;
			}
		}
		LogUtils.d("OfflineDownloader", "notity pasuing task with the result=" + result
				+ " and albumName=" + targetAlbum.name);
		StorageUtils.notifyPauseResult(targetAlbum, result ? TaskError.NONE : TaskError.UNKOWN, getOperationListener());
	}

	@Override
	protected void onCheckTask(SimpleTaskDetail taskDetail) {
		OfflineAlbum targetAlbum = taskDetail.getAlbum();
		if (targetAlbum == null) {
			return;
		}
		boolean result = taskDetail.isSelected();
		if (findAlbumByTvQid(targetAlbum.tvQid) == null) {
			return;
		}
	}

	@Override
	protected void onAddTask(DefaultTaskDetail taskDetail) {
		List<OfflineAlbum> offlineAlbums = taskDetail.getAlbumList();
		if (offlineAlbums == null) {
			return;
		}
		// A null album list returns with no notification at all. A non-selected request reaches
		// the notification at the bottom with UNKOWN.
		boolean result = taskDetail.isSelected();
		if (result) {
			OfflineAlbum localAlbum = null;
			boolean startNow = false;
			synchronized (this.albumList) {
				for (OfflineAlbum albumInfo : offlineAlbums) {
					localAlbum = findAlbumByTvQid(albumInfo.tvQid);
					if (localAlbum != null) {
						continue;
					}
					// The pingback is sent with 0 for an album on internal storage and 1 for one
					// on an external device.
					int albumInDevice = StorageUtils.isInternalDevice(albumInfo.getPath(), this.context) ? 0 : 1;
					QiyiPingBack.get().addOfflineTask(new StringBuilder(String.valueOf(albumInfo.chnId)).toString(), albumInfo.getDefinite(), albumInfo.tvQid,
							"1", albumInDevice, "");
					this.dbHelper.insertAlbum(albumInfo);
					// Each new album gets a fresh, increasing priority, unlike addAlbumsToPath,
					// where a whole batch shares one value.
					int priority = ++this.maxPriority;
					this.dbHelper.updatePriority(albumInfo, priority);
					this.dbHelper.updateVrsIds(albumInfo);
					// Grouping follows the rule used in loadAlbums: a new episode of a known
					// series goes to the front of its episode list and leaves the albumList entry
					// unchanged. A new series or standalone item goes to the front of albumList.
					if (albumInfo.isSeries()) {
						if (this.episodesByQpId.containsKey(albumInfo.qpId)) {
							this.offlineAlbums.add(albumInfo);
							List<OfflineAlbum> episodes = this.episodesByQpId.get(albumInfo.qpId);
							episodes.add(0, albumInfo);
						} else {
							this.offlineAlbums.add(albumInfo);
							this.albumList.add(0, albumInfo);
							List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
							list.add(albumInfo);
							this.episodesByQpId.put(albumInfo.qpId, list);
						}
					} else {
						this.offlineAlbums.add(albumInfo);
						this.albumList.add(0, albumInfo);
					}
					LogUtils.d("OfflineDownloader", "handleadd--------------mIsDownloading=" + this.downloading);
					// The add result is sent before startNext so listeners see the add before any
					// start event. After the loop the method then returns, so the notification at
					// the bottom is not sent a second time.
					if (!hasDownloading()) {
						this.downloading = true;
						startNow = true;
					}
				}
				if (startNow) {
					// add the task event first
					StorageUtils.notifyAddResult(taskDetail.getAlbum(), TaskError.NONE, getOperationListener());
					startNext();
					return;
				}
			}
		}
		if (taskDetail.getAlbum() != null) {
			LogUtils.d("OfflineDownloader", "handleAdd->>>" + taskDetail.getAlbum().name + " size is " + taskDetail.getAlbum().getTotalLen());
		}
		// add the task event
		TaskError error = result ? TaskError.NONE : TaskError.UNKOWN;
		StorageUtils.notifyAddResult(taskDetail.getAlbum(), error, getOperationListener());
	}

	@Override
	protected void removeAlbum(OfflineAlbum targetAlbum) {
		super.removeAlbum(targetAlbum);
	}

	/**
	 * Starts a specific album, choosing its route by state: not ready, unknown, on a missing
	 * device, waiting behind an active download, already downloading alongside another, or idle.
	 */
	public synchronized void startDownload(Album album) {
		if (album == null) {
			LogUtils.e("OfflineDownloader", "start(),album is null!");
			StorageUtils.notifyStartResult(null, TaskError.UNKOWN, getOperationListener());
			return;
		}
		// Before the downloader is ready, the request bypasses the lookup and device checks below.
		if(!isReady()){
			super.removeAlbum(null);
			startAlbum(album);
			return;
		}
		LogUtils.d("OfflineDownloader", "mIsDownloading is " + downloading + ", " + album.name + " start at " + System.currentTimeMillis());
		OfflineAlbum nextAlbum = findAlbumByTvQid(album.tvQid);
		if(nextAlbum==null){
			LogUtils.d("OfflineDownloader", "start->>>no such task whith tvQid="+album.tvQid);
			StorageUtils.notifyStartResult(null, TaskError.UNKOWN, getOperationListener());
			return;
		}
		// The start is refused, with a toast, when the device holding the album's path is not
		// present.
		if(!StorageUtils.isDeviceExist2(context,nextAlbum.getPath())){
			StorageUtils.notifyStartResult(nextAlbum, TaskError.DEVICE_NOT_EXIST, getOperationListener());
			DownloadErrorToast.showErrorTip(context, "", DownloadError.DEVICE_NOT_EXIST_START);
			return;
		}
		// A waiting album jumps the queue when storage allows. It takes a priority one below the
		// lowest current value, and the active download is paused with AUTO_MANUAL. Example: with
		// a lowest priority of 3, the album gets 2.
		if (nextAlbum.isWaiting() && hasDownloading()) {
			LogUtils.d("OfflineDownloader", "start a waiting task " + nextAlbum.name);
			// check out of storage
			if (!StorageUtils.isOutOfStorage(nextAlbum.getPath(),context)) {
				int priority = AlbumUtils.getMinPriority(offlineAlbums) - 1;
				dbHelper.updatePriority(nextAlbum, priority);
				OfflineAlbum albumById = AlbumUtils.findDownloadingAlbum(offlineAlbums);
				taskExecutor.pause(albumById, CloseMode.AUTO_MANUAL);
			} else {
				DownloadErrorToast.showErrorTip(context, "", DownloadError.OUT_OF_STORAGE);
				return;
			}
		}else if(hasDownloading()){
			LogUtils.d("OfflineDownloader","there is a album which is downloading");
			startAlbum(album);
		}else{
			// Nothing is downloading: the flag is set first, and the album is started as a
			// single-element batch.
			this.downloading = true;
			List albums = new ArrayList();
			albums.add(album);
			startAlbums(albums);
		}
	}

	@Override
	public void release() {
		this.networkManager.unRegisterStateChangedListener(netStateListener);
		super.stopAll();
		for (OfflineAlbum album : downloadList) {
			releaseAlbum(album);
		}
		super.release();
		//release the flag
		OfflineDownloader.sInitialized=false;
		// The receiver is registered from the background loader thread, so it may not be
		// registered yet; the exception from unregisterReceiver is caught and logged.
		try {
			context.unregisterReceiver(usbReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(downloadServer==DownloadServer.QSV){
			NativeMediaPlayer.StopQSVLoaderServer();
		}
	}

	/**
	 * used to load episodes by the qpId
	 * 
	 * @param qpId
	 * @param pageNum
	 * @param pageSize
	 */
	public void loadEpisodes(String qpId, int pageNum, int pageSize) {
		// QSV queries episodes through an asynchronous QueryTask, QVI through the executor with
		// paging, and any other server type does nothing. pageNum and pageSize are used only for
		// QVI.
		switch (downloadServer) {
		case QSV:
			TaskExecutor.QueryTask task = taskExecutor.new QueryTask();
			TaskParams param = new TaskParams();
			param.setType(Constants.OperationType.OP_GET_TASK);
			param.setRetryCount(1);
			param.setResolution(Constants.DownloadMode.EPISODE);
			// The qpId is carried to the query through the language field of TaskParams.
			param.setLanguage(qpId);
			task.execute(param);
			break;
		case QVI:
			this.taskExecutor.loadEpisodes(qpId, pageNum, pageSize);
			break;
		default:
			return;
		}
	}

	/**
	 * Removes only the first albumList entry with this qpId; the grouping keeps one entry per
	 * series.
	 */
	private void removeAlbumById(String qpId) {
		for (int i = 0; i < this.albumList.size(); i++) {
			if (this.albumList.get(i).qpId.equals(qpId)) {
				this.albumList.remove(i);
				return;
			}
		}
	}

	/**
	 * Each call starts a new thread that holds the albumList lock for the whole load, so readers
	 * that take the lock wait until the views are rebuilt. A forced reload also registers the
	 * network listener and the media receiver.
	 */
	private void loadAlbums(final boolean forceReload, final int pageNum, final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (albumList) {
					if (forceReload) {
						dbHelper = new OfflineAlbumDbHelper(context, downloadPath, true);
						offlineAlbums = dbHelper.getAlbums2(SelectionMode.SELECT_ALL, 1, downloadPath);
						HashMap<String, LabelCountHolder> tasks = AlbumUtils.getTasksFromDevice(context);
						if (offlineAlbums.size() > 0) {
							AlbumUtils.syncTaskPaths(offlineAlbums, tasks);
							// group the albums by qpId
							if (offlineAlbums != null && albumList != null && episodesByQpId != null) {
								albumList.clear();
								episodesByQpId.clear();
								// Rows are visited in database order, and each series' first row
								// becomes its albumList entry. Example: rows E1, E2 of series q
								// give the episode list [E2, E1], and E1 is q's albumList entry.
								for (OfflineAlbum albumInfo : offlineAlbums) {
									if (episodesByQpId.containsKey(albumInfo.qpId)) {
										episodesByQpId.get(albumInfo.qpId).add(0, albumInfo);
										continue;
									}
									List<OfflineAlbum> episodes = new ArrayList<OfflineAlbum>();
									episodes.add(0, albumInfo);
									episodesByQpId.put(albumInfo.qpId, episodes);
									albumList.add(0, albumInfo);
								}
							}
						}
						LogUtils.d("OfflineDownloader", "loadAlbumAsync init album size is " + albumList.size());
						// maxPriority is taken from the stored rows of kind 1, so priorities
						// assigned later continue above the persisted ones.
						maxPriority = dbHelper.getMaxPriority(1);
						networkManager.registerStateChangedListener(netStateListener);
						try {// register broadcastreceiver
							// The receiver runs on its own HandlerThread looper, so its path
							// scanning stays off the caller's thread.
							final IntentFilter mUsbFilter = new IntentFilter();
							mUsbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
							mUsbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
							HandlerThread mMountedThread = new HandlerThread("OfflineDownloader");
							mMountedThread.start();
							// Media mount broadcasts carry a file URI, so the filter must accept
							// the "file" scheme or those intents will not match it.
							mUsbFilter.addDataScheme("file");
							context.registerReceiver(usbReceiver, mUsbFilter, null, new Handler(mMountedThread.getLooper()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						LogUtils.d("OfflineDownloader", "loadAlbumAsync album size is " + albumList.size());
						if (offlineAlbums != null) {
							for (OfflineAlbum albumInfo : offlineAlbums) {
								LogUtils.d("OfflineDownloader", "loadAlbumAsync->>>albumInfo=" + StorageUtils.toJsonFromOfflineAlbum2(albumInfo));
							}
						}
						// The non-forced path delegates to the base class's paged loadAlbums
						// overload; the in-memory lists are only logged first.
						loadAlbums(DownloadMode.MANUAL, pageNum, pageSize);
					}
				}
			}
		}).start();
	}

	
	
	/**
	 * Looks the album up by tvQid. An album already downloading is queued, any other is started
	 * directly, and an unknown tvQid is ignored.
	 */
	private void startAlbum(Album album){
		OfflineAlbum nextAlbum=this.findAlbumByTvQid(album.tvQid);
		if(nextAlbum!=null){
			if(nextAlbum.isDownloading()){
				enqueueAlbum(nextAlbum);
			}else{
				startOfflineAlbum(nextAlbum);
			}
		}
	}
	
	/**
	 * The downloading flag is set before startNext, so a second caller arriving during the start
	 * sees a download in progress.
	 */
	private void startIfIdle(){
		if(!hasDownloading()){
			this.downloading = true;
			startNext();
		}
	}
}
