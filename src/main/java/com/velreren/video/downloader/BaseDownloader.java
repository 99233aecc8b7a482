/*
 * Requests from the sources either build a task detail for an abstract on* handler, or go through
 * AlbumUtils.authAlbum, whose answer comes to the callback from createOperationCallback and is
 * dispatched by ActionType. The engine's reports enter through the static engineListener, which
 * passes each one to every downloader; each keeps only results whose tvQid is in its own
 * downloadList. albumList's monitor guards albumList and episodesByQpId, downloadList's monitor
 * guards the queue, and startNext takes them in that order. A completed or failed download calls
 * downloadNext, so the queue keeps running until getNextStartAlbum2 returns null.
 */
package com.velreren.video.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.downloader.Constants.ActionType;
import com.velreren.video.downloader.Constants.CloseMode;
import com.velreren.video.downloader.Constants.DeleteType;
import com.velreren.video.downloader.Constants.DownloadError;
import com.velreren.video.downloader.Constants.DownloadMode;
import com.velreren.video.downloader.Constants.DownloadServer;
import com.velreren.video.downloader.Constants.OperationType;
import com.velreren.video.downloader.callback.AlbumOperationCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.DownloadErrorStatus;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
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
import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.nativedownload.DownloadEngine;
import com.velreren.video.downloadengine.nativedownload.DownloadListener;
import com.velreren.video.downloadengine.nativedownload.DownloadResult;
import com.velreren.video.downloadengine.nativedownload.FetchCallback;
import com.velreren.video.downloadengine.nativedownload.InputInfo;
import com.velreren.video.downloadengine.nativedownload.NativeDownloadManager;
import com.velreren.video.network.NetWorkManager;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the offline and the weekend cinema downloaders: it keeps their albums (in memory and,
 * through dbHelper, in the database), authorises them through AlbumUtils, turns every request (add,
 * start, pause, delete, check) into a task detail handed to the subclass's on* handler, and reports
 * the results to its observers on the main thread. A started album is handed to the download engine,
 * which fetches the stream of its definition into its file ("<name>.temp" until it is complete); the
 * player reads the files through the loader server (QSV, native) that the subclass starts on
 * serverPort, at the album's local URL. One album is downloaded at a time: the waiting album with the
 * smallest priority.
 */
public abstract class BaseDownloader extends Observable {
    private static final String TAG = "BaseDownloader";

    /**
     * Bound to the main looper, so whatever is posted to it runs on the UI thread, whichever
     * thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Overwritten by every constructor, so it always names the downloader made last.
     */
    private static BaseDownloader instance;

    /** The downloaders made; the engine's reports go to each, which takes those of its albums. */
    private static final List<BaseDownloader> downloaders = new CopyOnWriteArrayList<BaseDownloader>();

    /** The download engine's one listener, set once. */
    static final DownloadListener engineListener = new DownloadListener() {
        @Override
        public void onStateChange(DownloadResult result) {
            // Only COMPLETED is passed on; any other state change is dropped here.
            if (result.getState() == DownLoadState.COMPLETED) {
                for (BaseDownloader downloader : downloaders) {
                    downloader.onDownloadCompleted(result);
                }
            }
        }

        @Override
        public void onProgress(DownloadResult result) {
            // Every downloader receives every report; downloadingAlbum makes each one ignore keys
            // of albums it is not downloading.
            for (BaseDownloader downloader : downloaders) {
                downloader.onDownloadProgress(result);
            }
        }

        @Override
        public void onError(DownloadResult result) {
            for (BaseDownloader downloader : downloaders) {
                downloader.onDownloadError(result);
            }
        }

        @Override
        public void onDeleteDone(List<DownloadResult> removedTasks, List<DownloadResult> failedTasks) {
            for (BaseDownloader downloader : downloaders) {
                // Both lists go to every downloader; each finishes only the albums in its own
                // deleting map, the removed ones as DELETE_ALL and the failed ones as DELETE_NONE.
                downloader.onFilesDeleted(removedTasks, true);
                downloader.onFilesDeleted(failedTasks, false);
            }
        }
    };

    /**
     * One engine for all downloaders; the static block makes engineListener its listener once,
     * when the class loads, before any constructor runs.
     */
    protected static final DownloadEngine engine = NativeDownloadManager.getInstance();

    static {
        engine.setListener(engineListener);
    }

    /** The downloader made last. */
    public static BaseDownloader getInstance() {
        return instance;
    }

    protected Context context;
    /**
     * Set by the subclass; isReady tests it, and the START, progress, completion and error paths
     * call it directly, so downloads need it set.
     */
    protected OfflineAlbumDbHelper dbHelper;
    /** The albums this downloader shows; also the lock of the album lists. */
    protected List<OfflineAlbum> albumList = new ArrayList<OfflineAlbum>();
    /**
     * Maps a qpId to its episodes; guarded by albumList's monitor, as clearAlbums and QueryTask
     * show.
     */
    protected final HashMap<String, List<OfflineAlbum>> episodesByQpId = new HashMap<String, List<OfflineAlbum>>();
    /** The albums the engine is downloading now (a copy-on-write list: pausing them while iterating is safe). */
    protected final List<OfflineAlbum> downloadList = new CopyOnWriteArrayList<OfflineAlbum>();
    /** The albums being authorised before they are added. */
    protected final List<OfflineAlbum> pendingList = new ArrayList<OfflineAlbum>();
    /**
     * True while the queue runs. startTask and startNext set it. It is cleared when no album is
     * left, by stopCurrentDownload and stopAll, and after a refused start authorisation, before
     * startNext may set it again.
     */
    protected boolean downloading;
    /**
     * The code here only clears it, in resetChecking.
     */
    protected boolean checking;
    /**
     * stopAll clears it.
     */
    protected boolean needRestart;
    /**
     * Network state as read in the constructor.
     */
    protected boolean connected;
    protected DownloadServer downloadServer = DownloadServer.QSV;
    protected int downloadType = 1;
    /**
     * The port put into localUrl's URLs; 0 until it is set.
     */
    protected int serverPort;
    /**
     * Also the directory that getStorageSize and isBusy measure.
     */
    protected String downloadPath;
    protected int maxPriority;
    /** Sent as the uuid of the authorisation requests (setUid). */
    protected String uid = "";
    /** Sent as the cookie of the authorisation requests (setCookie). */
    protected String cookie = "";
    protected final INetWorkManager networkManager = NetWorkManager.getInstance();
    protected INetWorkManager.OnNetStateChangedListener netStateListener;
    /**
     * An inner instance, so its pause goes to this downloader's onPauseTask.
     */
    protected final TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * Every StorageUtils notify call in this class reports through this listener.
     */
    private final OperationListener operationListener = new OperationDoneListener(this);
    /** The albums whose files the engine is deleting, with the kind of their delete. */
    private final Map<OfflineAlbum, DeleteType> deleting = new HashMap<OfflineAlbum, DeleteType>();
    /** When the engine last reported the downloading album's progress, or started it. */
    private long lastProgressTime;

    /**
     * @param downloadPath the directory the albums and the database are kept in
     * @param cookie sent as the cookie of the authorisation requests
     * @param cachePath the loader's cache directory
     */
    public BaseDownloader(Context context, String downloadPath, String cookie, String cachePath) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.cookie = cookie;
        this.connected = NetUtils.isNetworkAvailable(context);
        // downloaders is private and no method here removes from it, so every downloader made
        // keeps receiving the engine's reports.
        instance = this;
        downloaders.add(this);
    }

    protected void reinit(Context context, String uid, String downloadPath) {
        this.context = context;
        this.uid = uid;
        this.downloadPath = downloadPath;
        this.downloading = false;
        // Forgets the albums being downloaded without cancelling them in the engine; the monitor
        // keeps the clear apart from startNext's check-and-add.
        synchronized (downloadList) {
            downloadList.clear();
        }
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    protected OperationListener getOperationListener() {
        return operationListener;
    }

    // ---- the albums

    protected List<OfflineAlbum> getAlbums() {
        // The live list, not a copy; callers that iterate it must hold its monitor, as deleteAll
        // and loadAlbums do.
        return albumList;
    }

    public OfflineAlbum findAlbumByTvQid(String tvQid) {
        return AlbumUtils.findAlbumByTvQid(tvQid, getAlbums());
    }

    protected OfflineAlbum findAlbum(String qpId, int tvOrder) {
        return AlbumUtils.findSeriesAlbum(qpId, tvOrder, getAlbums());
    }

    public List<OfflineAlbum> getEpisodes(String qpId) {
        // The map's own list, or null for a qpId with no episodes loaded.
        return episodesByQpId.get(qpId);
    }

    protected String getAlbumName(OfflineAlbum album) {
        return album == null ? "" : album.name;
    }

    protected boolean isReady() {
        return dbHelper != null;
    }

    /** Removes the album of the given tvQid from the list. */
    protected void updatePaths(String tvQid, List<OfflineAlbum> albums) {
        // A tvQid that is not in the list leaves it unchanged.
        OfflineAlbum album = AlbumUtils.findAlbumByTvQid(tvQid, albums);
        if (album != null) {
            albums.remove(album);
        }
    }

    /** Drops a deleted album from the lists. */
    protected void updateAlbumList(String qpId, String tvQid) {
        synchronized (albumList) {
            updatePaths(tvQid, albumList);
        }
    }

    protected void removeAlbum(OfflineAlbum album) {
        synchronized (albumList) {
            // Changed under its monitor; stopAlbum then cancels the engine's download only if the
            // album was in downloadList.
            albumList.remove(album);
        }
        stopAlbum(album);
    }

    protected void clearAlbums() {
        synchronized (albumList) {
            // Both are cleared under albumList's monitor, the one that also guards episodesByQpId.
            albumList.clear();
            episodesByQpId.clear();
        }
    }

    /** Reports one page of the albums (GET_TASK_DONE); the page is cut out by the album set. */
    protected void loadAlbums(DownloadMode mode, int pageNum, int pageSize) {
        synchronized (albumList) {
            // The lock is held while StorageUtils reads the page, so no add or remove changes the
            // list mid-read.
            StorageUtils.notifyTaskListDone(pageNum, pageSize, albumList, getOperationListener());
        }
    }

    public void reloadAlbums(int pageNum, int pageSize) {
        loadAlbums(DownloadMode.MANUAL, pageNum, pageSize);
    }

    public void reloadAlbumList() {
        // The first page, 60 albums per page.
        reloadAlbums(1, 60);
    }

    // ---- requests of the sources

    public void addAlbum(Album album, String definition) {
        // The one-element list is immutable, so addAlbums must not add to it or remove from it.
        addAlbums(Collections.singletonList(album), definition);
    }

    public void addAlbumToPath(Album album, String definition, String path) {
        addAlbumsToPath(Collections.singletonList(album), definition, path);
    }

    public abstract void addAlbums(List<Album> albums, String definition);

    public abstract void addAlbumsToPath(List<Album> albums, String definition, String path);

    public void pauseAlbum(Album album) {
        // Matched by tvQid; a null album or one not in the list is ignored. MANUAL makes the
        // pause's autoStart false.
        OfflineAlbum target = album == null ? null : findAlbumByTvQid(album.tvQid);
        if (target != null) {
            taskExecutor.pause(target, CloseMode.MANUAL);
        }
    }

    public void pauseAlbums(List<Album> albums) {
        if (albums != null) {
            for (Album album : albums) {
                pauseAlbum(album);
            }
        }
    }

    public void deleteAlbum(Album album) {
        OfflineAlbum target = album == null ? null : findAlbumByTvQid(album.tvQid);
        if (target != null) {
            // DELETE_MANUAL takes the default branch of deleteAlbums, so the album is finished
            // only when the engine reports its file deleted.
            deleteAlbums(Collections.singletonList(target), DeleteType.DELETE_MANUAL);
        }
    }

    public void deleteAll() {
        List<OfflineAlbum> albums;
        synchronized (albumList) {
            // Copied under the lock because the DELETE_ALL path clears albumList, and deleteFiles
            // must still walk every album.
            albums = new ArrayList<OfflineAlbum>(getAlbums());
        }
        deleteAlbums(albums, DeleteType.DELETE_ALL);
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** The URL the player reads a downloaded album from, through the loader server; "" if unknown. */
    public String getLocalVideoUrl(String tvQid) {
        return localUrl(findAlbumByTvQid(tvQid));
    }

    public String getLocalUrlWithPlayOrder(String qpId, int playOrder) {
        return localUrl(findAlbum(qpId, playOrder));
    }

    private String localUrl(OfflineAlbum album) {
        // Empty for an unknown album or one without an m3u8 template, which the ADD branch of
        // createOperationCallback sets.
        if (album == null || StorageUtils.isEmpty(album.getM3u8())) {
            return "";
        }
        return String.format(album.getM3u8(), serverPort, "/" + album.tvQid);
    }

    public Album getAlbum(String qpId, int playOrder) {
        // Returns the stored OfflineAlbum itself, typed as Album; null when no episode matches.
        return findAlbum(qpId, playOrder);
    }

    public double getStorageSize(StorageUtils.StorageUnit unit, int scale) {
        return StorageUtils.getStorageSize(downloadPath, unit, scale);
    }

    /** The speed of the album being downloaded, 0 when none is. */
    public int getSpeed() {
        synchronized (downloadList) {
            // Index 0 is the only entry, since startNext adds at most one album.
            return downloadList.isEmpty() ? 0 : downloadList.get(0).getMSpeed();
        }
    }

    public void setCookie(String cookie) {
        // Read at the next authorisation; a request already in flight keeps the value it was
        // given.
        this.cookie = cookie;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** Reports the size of an album already in the list to the callback: its stream's size, asked of the engine. */
    public void fetchAlbumSize(Album album, String path, ISceneActionData callback) {
        // Only albums already in the list can be measured; any other album gets the size exception
        // at once. The QUERY answer sends the playlist to the engine's fetchMediaInfo in
        // createOperationCallback, and that result reaches the callback.
        OfflineAlbum target = album == null ? null : findAlbumByTvQid(album.tvQid);
        if (target == null) {
            StorageUtils.notifyAlbumSizeException(callback);
            return;
        }
        AlbumUtils.authAlbum(target, ActionType.QUERY, dbHelper, "", uid, cookie,
                createOperationCallback(callback), getAlbums());
    }

    // ---- downloading

    protected boolean isBusy() {
        // Busy means out of storage in downloadPath, not that a download is running.
        return StorageUtils.isOutOfStorage(downloadPath, context);
    }

    protected boolean hasDownloading() {
        synchronized (downloadList) {
            return !downloadList.isEmpty();
        }
    }

    protected boolean hasPendingTasks() {
        // True when getNextStartAlbum2 would pick an album now, the same choice startNext makes.
        return AlbumUtils.getNextStartAlbum2(getAlbums(), context) != null;
    }

    public void startTask() {
        // Marks the queue as running before startNext, which clears the flag if nothing is
        // waiting.
        downloading = true;
        startNext();
    }

    /** Authorises the next waiting album and hands it to the engine; stops when none is left. */
    protected void startNext() {
        OfflineAlbum next;
        // albumList, then downloadList: the choice and the add happen under both, so two callers
        // cannot both find the queue empty and start two albums. Any code that takes both monitors
        // must take them in this order.
        synchronized (albumList) {
            synchronized (downloadList) {
                // One album at a time: while one is handed out, nothing more starts.
                if (!downloadList.isEmpty()) {
                    return;
                }
                next = AlbumUtils.getNextStartAlbum2(getAlbums(), context);
                if (next != null) {
                    // it counts as downloading from now on, until it stops or its authorisation fails
                    next.setSpeed(0);
                    downloadList.add(next);
                }
            }
        }
        LogUtils.d(TAG, "startNext->>>" + getAlbumName(next));
        if (next == null) {
            downloading = false;
            return;
        }
        downloading = true;
        // No scene data is passed. The START branch starts the engine only if the album is still
        // in downloadList, so an album paused during its authorisation stays stopped.
        AlbumUtils.authAlbum(next, ActionType.START, dbHelper, "", uid, cookie,
                createOperationCallback(null), getAlbums());
    }

    protected void downloadNext(OfflineAlbum lastAlbum) {
        if (lastAlbum != null) {
            // The last album is taken off the engine first, so downloadList is empty when
            // startNext checks it.
            onTaskStopped(lastAlbum);
        }
        startNext();
    }

    public void checkQueue() {
        // Starts only when nothing is downloading and an album is waiting.
        if (!hasDownloading() && hasPendingTasks()) {
            startNext();
        }
    }

    /** Hands a started album to onCheckTask, selected while its file is still usable. */
    protected void onCheckTaskAlbum(OfflineAlbum album) {
        SimpleTaskDetail detail = new SimpleTaskDetail();
        detail.setAlbum(album);
        // Selected when AlbumUtils finds the album's file.
        detail.setSelected(AlbumUtils.isAlbumFileExist(album));
        onCheckTask(detail);
    }

    protected void resetChecking() {
        checking = false;
    }

    protected void onTaskStopped(OfflineAlbum album) {
        stopAlbum(album);
    }

    /** Takes the album off the engine; true when it was being downloaded or waited for it. */
    protected boolean stopAlbum(OfflineAlbum album) {
        boolean removed;
        synchronized (downloadList) {
            // The engine is cancelled only for a removed album, so stopping the same album twice
            // cancels once.
            removed = downloadList.remove(album);
        }
        if (removed) {
            engine.cancelDownload(inputOf(album));
        }
        // A waiting album also gives true, though the engine had nothing to cancel; a null album
        // gives false.
        return removed || (album != null && album.isWaiting());
    }

    protected void stopCurrentDownload() {
        // The monitor is held for the whole loop, so startNext cannot add while the list is
        // emptied. Only DOWNLOADING albums go back to WAITING, in memory only; the database status
        // is not written here.
        synchronized (downloadList) {
            for (OfflineAlbum album : downloadList) {
                engine.cancelDownload(inputOf(album));
                if (album.isDownloading()) {
                    album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
                }
            }
            downloadList.clear();
        }
        downloading = false;
    }

    protected void enqueueAlbum(OfflineAlbum album) {
        // Only reports the start with TaskError.NONE; the album is not added to downloadList here.
        StorageUtils.notifyStartResult(album, TaskError.NONE, getOperationListener());
    }

    protected void releaseAlbum(OfflineAlbum album) {
        stopAlbum(album);
    }

    /** Asks for the album to be downloaded again (onResumeTask). */
    protected void startOfflineAlbum(OfflineAlbum album) {
        SimpleTaskDetail detail = new SimpleTaskDetail();
        detail.setType(OperationType.OP_RESUME);
        detail.setAlbum(album);
        // Selected only for an album that is not complete; a null album is passed on unselected.
        detail.setSelected(album != null && !album.isCompleted());
        onResumeTask(detail);
    }

    protected void startAlbums(List<Album> albums) {
        for (Album album : albums) {
            // Each Album is matched by tvQid; an unknown one reaches startOfflineAlbum as null.
            startOfflineAlbum(findAlbumByTvQid(album.tvQid));
        }
    }

    public void resumeAll() {
        startTask();
    }

    /** Stops the engine's downloads; the albums stay listed for the caller to pause or release. */
    public void stopAll() {
        needRestart = false;
        downloading = false;
        // downloadList is not cleared, so startNext starts nothing until these albums are stopped.
        // Iterating the copy-on-write list needs no lock.
        for (OfflineAlbum album : downloadList) {
            engine.cancelDownload(inputOf(album));
        }
    }

    public void stop() {
        // Cancels and clears the downloads first, then calls onReset, which subclasses may extend.
        stopCurrentDownload();
        onReset();
    }

    /** After a stop: a new auto-delete pass may start. */
    protected void onReset() {
        resetChecking();
    }

    public void release() {
        stop();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public void onLoadProgress(int position, int total) {
    }

    protected void startLocalServer() {
        // The QVI files are read by the player from the download path; no server is needed.
    }

    // ---- deleting

    protected void deleteAlbums(List<OfflineAlbum> albums, DeleteType type) {
        // A null list does nothing. For DELETE_ALL, even an empty list stops the download and
        // clears the lists.
        if (albums == null) {
            return;
        }
        DeleteTaskDetail detail = new DeleteTaskDetail();
        detail.setType(type == DeleteType.DELETE_ALL ? OperationType.OP_DEL_ALL : OperationType.OP_DEL);
        // setDefinition carries the DeleteType; for the default branch the same type is kept in
        // deleting and read back in onFilesDeleted.
        detail.setDefinition(type);
        detail.setSelected(true);
        detail.setAlbumList(albums);
        // Always DELETE_ALL, so onTaskOperation's check passes for a delete-all request.
        detail.setDeleteMode(DeleteTaskDetail.DeleteMode.DELETE_ALL);
        switch (type) {
            case DELETE_ALL:
                onTaskOperation(detail);
                break;
            case DELETE_EPISODE:
                // Episodes do not wait for the engine: their files are handed over, and
                // onDeleteRequested finishes each album at once.
                for (OfflineAlbum album : albums) {
                    stopAlbum(album);
                }
                deleteFiles(albums);
                onDeleteRequested(detail);
                break;
            default:
                // each album is finished (onDeleteFinished) when the engine has deleted its file
                for (OfflineAlbum album : albums) {
                    stopAlbum(album);
                    // Recorded before deleteFiles, so the engine's onDeleteDone finds the album
                    // even if it answers at once.
                    synchronized (deleting) {
                        deleting.put(album, type);
                    }
                }
                deleteFiles(albums);
                break;
        }
    }

    /** Has the engine delete the albums' files, as complete or unfinished ones. */
    private void deleteFiles(List<OfflineAlbum> albums) {
        List<InputInfo> inputs = new ArrayList<InputInfo>();
        for (OfflineAlbum album : albums) {
            // inputOf throws for an album whose definition is not a number, before any input
            // reaches the engine.
            inputs.add(inputOf(album));
        }
        engine.deleteInputs(inputs);
    }

    /** Finishes the deletes of the albums among the engine's results, as removed or failed. */
    private void onFilesDeleted(List<DownloadResult> results, boolean removed) {
        List<OfflineAlbum> albums;
        // The keys are copied under the monitor so matchAlbums reads a stable list; results for
        // other downloaders' albums match nothing here.
        synchronized (deleting) {
            albums = AlbumUtils.matchAlbums(new ArrayList<OfflineAlbum>(deleting.keySet()), results);
        }
        for (OfflineAlbum album : albums) {
            DeleteTaskDetail one = new DeleteTaskDetail();
            one.setType(OperationType.OP_DEL);
            synchronized (deleting) {
                // remove returns the stored DeleteType and ends the tracking, so a later report
                // for the same album finds nothing.
                one.setDefinition(deleting.remove(album));
            }
            one.setAlbum(album);
            one.setSelected(true);
            one.setDeleteMode(removed ? DeleteTaskDetail.DeleteMode.DELETE_ALL : DeleteTaskDetail.DeleteMode.DELETE_NONE);
            onDeleteFinished(one);
        }
    }

    /** Clearing every album: stops the download and empties the lists; the subclass clears the rows. */
    protected void onTaskOperation(DeleteTaskDetail detail) {
        // deleteAlbums always sets DELETE_ALL, so a delete-all request always gets here; the
        // download is stopped before the files are deleted.
        if (detail.getDeleteMode() == DeleteTaskDetail.DeleteMode.DELETE_ALL) {
            stopCurrentDownload();
            deleteFiles(detail.getAlbumList());
            clearAlbums();
        }
    }

    protected void onDeleteRequested(DeleteTaskDetail detail) {
        for (OfflineAlbum album : detail.getAlbumList()) {
            // Each album gets its own detail with the request's definition and mode; type and
            // selected stay unset.
            DeleteTaskDetail one = new DeleteTaskDetail();
            one.setDefinition(detail.getDefinition());
            one.setDeleteMode(detail.getDeleteMode());
            one.setAlbum(album);
            onDeleteFinished(one);
        }
    }

    // ---- the handlers of the subclasses


    protected abstract void onAddTask(DefaultTaskDetail detail);

    protected abstract void onDeleteFinished(DeleteTaskDetail detail);

    protected abstract void onResumeTask(SimpleTaskDetail detail);

    protected abstract void onPauseTask(PriorityTaskDetail detail);

    protected abstract void onCheckTask(SimpleTaskDetail detail);

    /**
     * In this class it is used only for the log line of a started album.
     */
    protected abstract String buildNotice(List<OfflineAlbum> albums, OperationType type);

    /**
     * Answers the authorisations: an added album goes to onAddTask, a started one to the loader;
     * a failure is reported and the next album is tried.
     */
    protected AlbumOperationCallback createOperationCallback(final ISceneActionData sceneData) {
        return new AlbumOperationCallback() {
            @Override
            public void onPlaylistReady(List<OfflineAlbum> albums, M3u8Info playlist, ActionType type) {
                // Only the first album of the answer is used.
                OfflineAlbum album = albums.get(0);
                if (type == ActionType.ADD) {
                    synchronized (pendingList) {
                        pendingList.remove(album);
                    }
                    // the loader serves it at http://127.0.0.1:<port><path>.m3u8, as a stored album
                    album.setM3u8("http://127.0.0.1:%s%s.m3u8");
                    // true marks the add as authorised; onAuthFailed passes false for a refused
                    // one.
                    DefaultTaskDetail detail = AlbumUtils.createTask(album, true);
                    onAddTask(detail);
                } else if (type == ActionType.START && downloadList.contains(album)) {
                    dbHelper.updateStatus(album, OfflineAlbum.Status.DOWNLOADING.getStatus());
                    LogUtils.d(TAG, buildNotice(albums, OperationType.OP_START));
                    StorageUtils.notifyStartResult(album, TaskError.NONE, getOperationListener());
                    // the engine writes "<name>.temp" until the album is complete
                    if (StorageUtils.isEmpty(album.getFileName())) {
                        // Stores only the name of the input's file, without its directory, and
                        // only when no name is stored yet.
                        dbHelper.updateFileName(album, new File(inputOf(album).getFilePath()).getName());
                    }
                    // Resetting the clock here makes the first progress report's speed count from
                    // the start of the download.
                    lastProgressTime = System.currentTimeMillis();
                    engine.startDownload(inputOf(album, playlist));
                } else if (type == ActionType.QUERY) {
                    engine.fetchMediaInfo(inputOf(album, playlist), new FetchCallback() {
                        @Override
                        public void onFetchSuccess(DownloadResult result) {
                            // The engine puts the stream's size in currentSize; copying it into
                            // totalLen fills both fields for the notifier.
                            result.setTotalLen(result.getCurrentSize());
                            // The notifier gets a copy of the albums, not the live list.
                            StorageUtils.notifyAlbumSizeFetched(result, sceneData, new ArrayList<OfflineAlbum>(getAlbums()));
                        }

                        @Override
                        public void onFetchFailed(DownloadResult result) {
                            StorageUtils.notifyAlbumSizeException(sceneData);
                        }
                    });
                }
            }

            @Override
            public void onAlbumResumed(OfflineAlbum album, ActionType type, DownloadErrorStatus e) {
                // Both failure callbacks take the same path; only the ActionType decides what
                // happens.
                onAuthFailed(album, type, e, sceneData);
            }

            @Override
            public void onAlbumPaused(OfflineAlbum album, ActionType type, DownloadErrorStatus e) {
                onAuthFailed(album, type, e, sceneData);
            }
        };
    }

    /** The engine's input for the album: its video key (tvQid_definition) and file. */
    protected static InputInfo inputOf(OfflineAlbum album) {
        // getDefinite must hold a decimal integer, or parseInt throws NumberFormatException.
        return AlbumUtils.createInputInfo(album, Integer.parseInt(album.getDefinite()));
    }

    /** The input for the album's stream, as its authorisation gives it. */
    private static InputInfo inputOf(OfflineAlbum album, M3u8Info playlist) {
        InputInfo input = inputOf(album);
        // m3utx is used when it is not empty, otherwise m3u.
        input.setUrl(StorageUtils.isEmpty(playlist.m3utx) ? playlist.m3u : playlist.m3utx);
        return input;
    }

    /** The album of this downloader that the engine's result is about, while the engine downloads it. */
    private OfflineAlbum downloadingAlbum(DownloadResult result) {
        // Searches downloadList only, so results for another downloader's albums, or for an album
        // already stopped, give null and are ignored.
        return AlbumUtils.findAlbumByTvQid(AlbumUtils.parseVideoKey(result.getKey()).getValue(), downloadList);
    }

    /** Stores the album's download and total length and its speed (bytes per second), and reports its progress. */
    private void onDownloadProgress(DownloadResult result) {
        OfflineAlbum album = downloadingAlbum(result);
        if (album != null) {
            long now = System.currentTimeMillis();
            // With 2,000,000 bytes stored, 3,000,000 reported and 500 ms since the last report:
            // 1,000,000 × 1000 / 500 = 2,000,000 bytes per second. It is worked out before the new
            // length is stored, and Math.max(1, …) avoids a division by zero for two reports in
            // the same millisecond.
            album.setSpeed((int) ((result.getCurrentSize() - album.getDonwloadLen()) * 1000 / Math.max(1, now - lastProgressTime)));
            lastProgressTime = now;
            dbHelper.updateTotalLength(album, result.getTotalLen());
            dbHelper.updateDownloadLength(album, result.getCurrentSize());
            StorageUtils.notifyOperationDone(TaskStatus.UPDATE_PROGRESS, TaskOperation.UPDATE_PROGRESS, TaskError.NONE,
                    album, getOperationListener());
        }
    }

    /** A complete album: its file takes its final name, it is COMPLETE, and the next album starts. */
    private void onDownloadCompleted(DownloadResult result) {
        OfflineAlbum album = downloadingAlbum(result);
        if (album == null) {
            return;
        }
        dbHelper.updateTotalLength(album, result.getTotalLen());
        dbHelper.updateDownloadLength(album, result.getCurrentSize());
        File file = new File(inputOf(album).getFilePath());
        // The file named after the input's path plus ".temp" is moved to the input's path.
        new File(file.getPath() + ".temp").renameTo(file);
        dbHelper.updateStatus(album, OfflineAlbum.Status.COMPLETE.getStatus());
        // COMPLETE is stored before stopAlbum removes the album; downloadNext stops it again,
        // which finds nothing to remove and cancels nothing.
        stopAlbum(album);
        StorageUtils.notifyOperationDone(TaskStatus.COMPLETED, TaskOperation.UPDATE_PROGRESS, TaskError.NONE, album,
                getOperationListener());
        downloadNext(album);
    }

    /** A stream that cannot be read or a file that cannot be written: the album is in error, the next one starts. */
    private void onDownloadError(DownloadResult result) {
        OfflineAlbum album = downloadingAlbum(result);
        if (album == null) {
            return;
        }
        // Removed from downloadList first, so later reports for the same key are ignored.
        stopAlbum(album);
        dbHelper.updateStatus(album, OfflineAlbum.Status.ERROR.getStatus());
        // ERROR_IO shows DownloadError.UNKOWN and reports TaskError.WRITE_FILE; any other code,
        // null included, shows and reports NET_DISCONNECT.
        boolean io = result.getErrorCode() == ErrorCodes.ERROR_IO;
        DownloadErrorToast.showErrorTip(context, getAlbumName(album), io ? DownloadError.UNKOWN : DownloadError.NET_DISCONNECT);
        StorageUtils.notifyStartResult(album, io ? TaskError.WRITE_FILE : TaskError.NET_DISCONNECT, getOperationListener());
        downloadNext(album);
    }

    private void onAuthFailed(OfflineAlbum album, ActionType type, DownloadErrorStatus e, ISceneActionData sceneData) {
        // The toast comes first for every kind of request, with the status the authorisation gave.
        DownloadErrorToast.showErrorTip(context, getAlbumName(album), e.getStatus());
        if (type == ActionType.QUERY) {
            StorageUtils.notifyAlbumSizeException(sceneData);
        } else if (type == ActionType.ADD) {
            synchronized (pendingList) {
                pendingList.remove(album);
            }
            // A refused add still reaches onAddTask, with its detail marked false.
            DefaultTaskDetail detail = AlbumUtils.createTask(album, false);
            onAddTask(detail);
        } else {
            // START or any other type: the album is reported with PLAY_AUTH and dropped from
            // downloadList, so it no longer blocks the queue, and startNext tries the next waiting
            // album.
            StorageUtils.notifyStartResult(album, TaskError.PLAY_AUTH, getOperationListener());
            stopAlbum(album);
            downloading = false;
            startNext();
        }
    }

    /**
     * Runs the pause requests and the episode queries of the downloader.
     */
    protected class TaskExecutor {

        /** Pauses an album that is downloading or waiting (onPauseTask). */
        public void pause(OfflineAlbum album, CloseMode mode) {
            if (album == null) {
                return;
            }
            PriorityTaskDetail detail = new PriorityTaskDetail();
            detail.setType(OperationType.OP_PAUSE);
            detail.setAlbum(album);
            detail.setPriority(mode);
            // MANUAL pauses are not started again automatically; any other CloseMode sets
            // autoStart.
            detail.setAutoStart(mode != CloseMode.MANUAL);
            // Selected only for an album that is downloading, waiting or adding; a paused or
            // complete album is passed on unselected.
            detail.setSelected(album.isDownloading() || album.isWaiting() || album.isAdding());
            onPauseTask(detail);
        }

        /** Makes the album's new directory; true when it can hold the album. */
        public boolean updatePath(OfflineAlbum album) {
            return StorageUtils.checkAndCreateFolder(album.getPath());
        }

        public void loadEpisodes(String qpId, int pageNum, int pageSize) {
            // Reads episodesByQpId without taking a lock; callers hold albumList's monitor, which
            // guards that map, as QueryTask does.
            StorageUtils.notifyEpisodeListDone(qpId, pageNum, pageSize, episodesByQpId, getOperationListener());
        }

        /** Reports the episodes of the qpId carried in the parameters' language field. */
        public class QueryTask extends AsyncTask<TaskParams, Void, Void> {
            /**
             * Only the first parameter is read, and its language field carries the qpId. The load
             * runs on AsyncTask's executor, off the main thread.
             */
            @Override
            protected Void doInBackground(TaskParams... params) {
                synchronized (albumList) {
                    // Page 1, 60 episodes per page, under albumList's monitor.
                    loadEpisodes(params[0].getLanguage(), 1, 60);
                }
                return null;
            }
        }
    }
}
