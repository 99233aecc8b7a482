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
import com.velreren.video.downloader.Constants.DownloadMode;
import com.velreren.video.downloader.Constants.DownloadServer;
import com.velreren.video.downloader.Constants.OperationType;
import com.velreren.video.downloader.callback.AlbumOperationCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.DownloadErrorStatus;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.detail.DefaultTaskDetail;
import com.velreren.video.downloader.task.detail.DeleteTaskDetail;
import com.velreren.video.downloader.task.detail.PriorityTaskDetail;
import com.velreren.video.downloader.task.detail.SimpleTaskDetail;
import com.velreren.video.downloader.task.detail.TaskParams;
import com.velreren.video.downloader.utils.AlbumUtils;
import com.velreren.video.downloader.utils.DownloadErrorToast;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.downloadengine.nativedownload.DownloadResult;
import com.velreren.video.network.NetWorkManager;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the offline and the weekend cinema downloaders: it keeps their albums (in memory and,
 * through dbHelper, in the database), authorises them through AlbumUtils, turns every request (add,
 * start, pause, delete, check) into a task detail handed to the subclass's on* handler, and reports
 * the results to its observers on the main thread. The files themselves are fetched by the loader
 * server (QSV, native) that the subclass starts on serverPort; the player reads them through the
 * album's local URL. One album is downloaded at a time: the waiting album with the smallest priority.
 */
public abstract class BaseDownloader extends Observable {
    private static final String TAG = "BaseDownloader";

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static BaseDownloader instance;

    /** The downloader made last. */
    public static BaseDownloader getInstance() {
        return instance;
    }

    protected Context context;
    protected OfflineAlbumDbHelper dbHelper;
    /** The albums this downloader shows; also the lock of the album lists. */
    protected List<OfflineAlbum> albumList = new ArrayList<OfflineAlbum>();
    protected final HashMap<String, List<OfflineAlbum>> episodesByQpId = new HashMap<String, List<OfflineAlbum>>();
    /** The albums the loader is downloading now (a copy-on-write list: pausing them while iterating is safe). */
    protected final List<OfflineAlbum> downloadList = new CopyOnWriteArrayList<OfflineAlbum>();
    /** The albums being authorised before they are added. */
    protected final List<OfflineAlbum> pendingList = new ArrayList<OfflineAlbum>();
    protected boolean downloading;
    protected boolean checking;
    protected boolean needRestart;
    protected boolean connected;
    protected DownloadServer downloadServer = DownloadServer.QSV;
    protected int downloadType = 1;
    protected int serverPort;
    protected String downloadPath;
    protected int maxPriority;
    /** Sent as the uuid of the authorisation requests (setUid). */
    protected String authCookie = "";
    /** Sent as the cookie of the authorisation requests (setCookie). */
    protected String deviceToken = "";
    protected final INetWorkManager networkManager = NetWorkManager.getInstance();
    protected INetWorkManager.OnNetStateChangedListener netStateListener;
    protected final TaskExecutor taskExecutor = new TaskExecutor();
    private final OperationListener operationListener = new OperationDoneListener(this);

    /**
     * @param downloadPath the directory the albums and the database are kept in
     * @param deviceToken sent as the cookie of the authorisation requests
     * @param cachePath the loader's cache directory
     */
    public BaseDownloader(Context context, String downloadPath, String deviceToken, String cachePath) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.deviceToken = deviceToken;
        this.connected = NetUtils.isNetworkAvailable(context);
        instance = this;
    }

    protected void reinit(Context context, String authCookie, String downloadPath) {
        this.context = context;
        this.authCookie = authCookie;
        this.downloadPath = downloadPath;
        this.downloading = false;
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
        return albumList;
    }

    public OfflineAlbum findAlbumByTvQid(String tvQid) {
        return AlbumUtils.findAlbumByTvQid(tvQid, getAlbums());
    }

    protected OfflineAlbum findAlbum(String qpId, int tvOrder) {
        return AlbumUtils.findSeriesAlbum(qpId, tvOrder, getAlbums());
    }

    public List<OfflineAlbum> getEpisodes(String qpId) {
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
            albumList.remove(album);
        }
        stopAlbum(album);
    }

    protected void clearAlbums() {
        synchronized (albumList) {
            albumList.clear();
            episodesByQpId.clear();
        }
    }

    /** Reports one page of the albums (GET_TASK_DONE); the page is cut out by the album set. */
    protected void loadAlbums(DownloadMode mode, int pageNum, int pageSize) {
        synchronized (albumList) {
            StorageUtils.notifyTaskListDone(pageNum, pageSize, albumList, getOperationListener());
        }
    }

    public void reloadAlbums(int pageNum, int pageSize) {
        loadAlbums(DownloadMode.MANUAL, pageNum, pageSize);
    }

    public void stopDownloads() {
        reloadAlbums(1, 60);
    }

    // ---- requests of the sources

    public void addAlbum(Album album, String definition) {
        addAlbums(Collections.singletonList(album), definition);
    }

    public void addAlbumToPath(Album album, String definition, String path) {
        addAlbumsToPath(Collections.singletonList(album), definition, path);
    }

    public abstract void addAlbums(List<Album> albums, String definition);

    public abstract void addAlbumsToPath(List<Album> albums, String definition, String path);

    public void pauseAlbum(Album album) {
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
            deleteAlbums(Collections.singletonList(target), DeleteType.DELETE_MANUAL);
        }
    }

    public void deleteAll() {
        List<OfflineAlbum> albums;
        synchronized (albumList) {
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
        if (album == null || StorageUtils.isEmpty(album.getM3u8())) {
            return "";
        }
        return String.format(album.getM3u8(), serverPort, "/" + album.tvQid);
    }

    public Album getAlbum(String qpId, int playOrder) {
        return findAlbum(qpId, playOrder);
    }

    public double getStorageSize(StorageUtils.StorageUnit unit, int scale) {
        return StorageUtils.getStorageSize(downloadPath, unit, scale);
    }

    /** The speed of the album being downloaded, 0 when none is. */
    public int getSpeed() {
        synchronized (downloadList) {
            return downloadList.isEmpty() ? 0 : downloadList.get(0).getMSpeed();
        }
    }

    public void setCookie(String cookie) {
        this.deviceToken = cookie;
    }

    public void setUid(String uid) {
        this.authCookie = uid;
    }

    /** Reports the size of an album already in the list to the callback. */
    public void fetchAlbumSize(Album album, String path, ISceneActionData callback) {
        OfflineAlbum target = album == null ? null : findAlbumByTvQid(album.tvQid);
        if (target == null) {
            StorageUtils.notifyAlbumSizeException(callback);
            return;
        }
        DownloadResult result = new DownloadResult();
        result.setVideoKey(target.tvQid + "_" + target.getDefinite());
        result.setTotalLen(target.getTotalLen());
        StorageUtils.notifyAlbumSizeFetched(result, callback, new ArrayList<OfflineAlbum>(downloadList));
    }

    // ---- downloading

    protected boolean isBusy() {
        return StorageUtils.isOutOfStorage(downloadPath, context);
    }

    protected boolean hasDownloading() {
        synchronized (downloadList) {
            return !downloadList.isEmpty();
        }
    }

    protected boolean hasPendingTasks() {
        return AlbumUtils.getNextStartAlbum2(getAlbums(), context) != null;
    }

    public void startTask() {
        downloading = true;
        startNext();
    }

    /** Authorises the next waiting album and hands it to the loader; stops when none is left. */
    protected void startNext() {
        OfflineAlbum next;
        synchronized (albumList) {
            next = AlbumUtils.getNextStartAlbum2(getAlbums(), context);
        }
        LogUtils.d(TAG, "startNext->>>" + getAlbumName(next));
        if (next == null) {
            downloading = false;
            return;
        }
        downloading = true;
        AlbumUtils.authAlbum(next, ActionType.START, dbHelper, "", authCookie, deviceToken,
                createOperationCallback(null), getAlbums());
    }

    protected void downloadNext(OfflineAlbum lastAlbum) {
        if (lastAlbum != null) {
            onTaskStopped(lastAlbum);
        }
        startNext();
    }

    public void checkQueue() {
        if (!hasDownloading() && hasPendingTasks()) {
            startNext();
        }
    }

    /** Hands a started album to onCheckTask, selected while its file is still usable. */
    protected void onCheckTaskAlbum(OfflineAlbum album) {
        SimpleTaskDetail detail = new SimpleTaskDetail();
        detail.setAlbum(album);
        detail.setSelected(AlbumUtils.isAlbumFileExist(album));
        onCheckTask(detail);
    }

    protected void resetChecking() {
        checking = false;
    }

    protected void onTaskStopped(OfflineAlbum album) {
        stopAlbum(album);
    }

    /** Takes the album off the loader; true when it was being downloaded or waited for it. */
    protected boolean stopAlbum(OfflineAlbum album) {
        boolean removed;
        synchronized (downloadList) {
            removed = downloadList.remove(album);
        }
        return removed || (album != null && album.isWaiting());
    }

    protected void stopCurrentDownload() {
        synchronized (downloadList) {
            for (OfflineAlbum album : downloadList) {
                if (album.isDownloading()) {
                    album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
                }
            }
            downloadList.clear();
        }
        downloading = false;
    }

    protected void enqueueAlbum(OfflineAlbum album) {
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
        detail.setSelected(album != null && !album.isCompleted());
        onResumeTask(detail);
    }

    protected void startAlbums(List<Album> albums) {
        for (Album album : albums) {
            startOfflineAlbum(findAlbumByTvQid(album.tvQid));
        }
    }

    public void resumeAll() {
        startTask();
    }

    public void stopAll() {
        needRestart = false;
        downloading = false;
    }

    public void stop() {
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
        if (albums == null) {
            return;
        }
        DeleteTaskDetail detail = new DeleteTaskDetail();
        detail.setType(type == DeleteType.DELETE_ALL ? OperationType.OP_DEL_ALL : OperationType.OP_DEL);
        detail.setDefinition(type);
        detail.setSelected(true);
        detail.setAlbumList(albums);
        detail.setDeleteMode(DeleteTaskDetail.DeleteMode.DELETE_ALL);
        switch (type) {
            case DELETE_ALL:
                onTaskOperation(detail);
                break;
            case DELETE_EPISODE:
                for (OfflineAlbum album : albums) {
                    stopAlbum(album);
                    deleteFile(album);
                }
                onDeleteRequested(detail);
                break;
            default:
                for (OfflineAlbum album : albums) {
                    stopAlbum(album);
                    DeleteTaskDetail one = new DeleteTaskDetail();
                    one.setType(OperationType.OP_DEL);
                    one.setDefinition(type);
                    one.setAlbum(album);
                    one.setSelected(true);
                    one.setDeleteMode(deleteFile(album) ? DeleteTaskDetail.DeleteMode.DELETE_ALL
                            : DeleteTaskDetail.DeleteMode.DELETE_NONE);
                    onDeleteFinished(one);
                }
                break;
        }
    }

    /** Deletes the album's file (and its unfinished .temp); true when none is left. */
    private boolean deleteFile(OfflineAlbum album) {
        File file = new File(AlbumUtils.getQviFileFullPath(album));
        new File(file.getPath() + ".temp").delete();
        return !file.isFile() || file.delete();
    }

    /** Clearing every album: stops the download and empties the lists; the subclass clears the rows. */
    protected void onTaskOperation(DeleteTaskDetail detail) {
        if (detail.getDeleteMode() == DeleteTaskDetail.DeleteMode.DELETE_ALL) {
            stopCurrentDownload();
            for (OfflineAlbum album : detail.getAlbumList()) {
                deleteFile(album);
            }
            clearAlbums();
        }
    }

    protected void onDeleteRequested(DeleteTaskDetail detail) {
        for (OfflineAlbum album : detail.getAlbumList()) {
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

    protected abstract String buildNotice(List<OfflineAlbum> albums, OperationType type);

    /**
     * Answers the authorisations: an added album goes to onAddTask, a started one to the loader;
     * a failure is reported and the next album is tried.
     */
    protected AlbumOperationCallback createOperationCallback(ISceneActionData sceneData) {
        return new AlbumOperationCallback() {
            @Override
            public void onPlaylistReady(List<OfflineAlbum> albums, M3u8Info playlist, ActionType type) {
                OfflineAlbum album = albums.get(0);
                if (type == ActionType.ADD) {
                    synchronized (pendingList) {
                        pendingList.remove(album);
                    }
                    // the loader serves it at http://127.0.0.1:<port><path>.m3u8, as a stored album
                    album.setM3u8("http://127.0.0.1:%s%s.m3u8");
                    DefaultTaskDetail detail = AlbumUtils.createTask(album, true);
                    onAddTask(detail);
                } else if (type == ActionType.START) {
                    synchronized (downloadList) {
                        downloadList.add(album);
                    }
                    dbHelper.updateStatus(album, OfflineAlbum.Status.DOWNLOADING.getStatus());
                    LogUtils.d(TAG, buildNotice(albums, OperationType.OP_START));
                    StorageUtils.notifyStartResult(album, TaskError.NONE, getOperationListener());
                }
            }

            @Override
            public void onAlbumResumed(OfflineAlbum album, ActionType type, DownloadErrorStatus e) {
                onAuthFailed(album, type, e);
            }

            @Override
            public void onAlbumPaused(OfflineAlbum album, ActionType type, DownloadErrorStatus e) {
                onAuthFailed(album, type, e);
            }
        };
    }

    private void onAuthFailed(OfflineAlbum album, ActionType type, DownloadErrorStatus e) {
        DownloadErrorToast.showErrorTip(context, getAlbumName(album), e.getStatus());
        if (type == ActionType.ADD) {
            synchronized (pendingList) {
                pendingList.remove(album);
            }
            DefaultTaskDetail detail = AlbumUtils.createTask(album, false);
            onAddTask(detail);
        } else {
            StorageUtils.notifyStartResult(album, TaskError.PLAY_AUTH, getOperationListener());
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
            detail.setAutoStart(mode != CloseMode.MANUAL);
            detail.setSelected(album.isDownloading() || album.isWaiting() || album.isAdding());
            onPauseTask(detail);
        }

        /** Makes the album's new directory; true when it can hold the album. */
        public boolean updatePath(OfflineAlbum album) {
            return StorageUtils.checkAndCreateFolder(album.getPath());
        }

        public void loadEpisodes(String qpId, int pageNum, int pageSize) {
            StorageUtils.notifyEpisodeListDone(qpId, pageNum, pageSize, episodesByQpId, getOperationListener());
        }

        /** Reports the episodes of the qpId carried in the parameters' language field. */
        public class QueryTask extends AsyncTask<TaskParams, Void, Void> {
            @Override
            protected Void doInBackground(TaskParams... params) {
                synchronized (albumList) {
                    loadEpisodes(params[0].getLanguage(), 1, 60);
                }
                return null;
            }
        }
    }
}
