/*
 * Keeps one shared downloader for albums of download type 2: it loads their records from the
 * database on a background thread, follows network state, and starts either a native QSV loader
 * server or a local server. New albums are converted, stripped of ones already listed or pushed
 * before, stored with push records and sent for authorisation; the task-detail callbacks then
 * write results to the database and notify the operation listener. Before each next download,
 * albums older than keepDays are deleted. The paused flag gates checkQueue and startIfReady, and
 * stateLock serialises starting, network changes and database loading.
 */
package com.velreren.video.downloader.offline;

import android.content.Context;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.BaseDownloader;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.Constants.ActionType;
import com.velreren.video.downloader.Constants.CloseMode;
import com.velreren.video.downloader.Constants.DeleteType;
import com.velreren.video.downloader.Constants.DownloadError;
import com.velreren.video.downloader.Constants.DownloadMode;
import com.velreren.video.downloader.Constants.DownloadServer;
import com.velreren.video.downloader.Constants.OperationType;
import com.velreren.video.downloader.Constants.SelectionMode;
import com.velreren.video.downloader.OfflineAlbumDbHelper;
import com.velreren.video.downloader.callback.AlbumOperationCallback;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.detail.DefaultTaskDetail;
import com.velreren.video.downloader.task.detail.DeleteTaskDetail;
import com.velreren.video.downloader.task.detail.PriorityTaskDetail;
import com.velreren.video.downloader.task.detail.SimpleTaskDetail;
import com.velreren.video.downloader.utils.AlbumUtils;
import com.velreren.video.downloader.utils.DownloadErrorToast;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WeekendCinemaDownloader extends BaseDownloader {

    private static final String TAG = "WeekendCinema";

    /**
     * Created lazily by getInstance; no shown code sets it back to null, so stop and later
     * getInstance calls reuse the same object.
     */
    private static WeekendCinemaDownloader instance = null;

    /**
     * while started,mIsStarted is true.
     */
    private static boolean started = false;

    /**
     * is isPaused ,no download task will be automatically stared.
     */
    private boolean paused = true;

    /**
     * lock the obj to ensure only a single task can be operated at current time
     */
    private byte[] stateLock = new byte[1];

    /**
     * Set when downloadNext begins deleting expired albums so a second pass does not start another
     * deletion; cleared by onDeleteFinished when storage is still busy or the delete fails, and by
     * resetChecking.
     */
    private boolean checking = false;
    /**
     * Age limit in days passed to the expired-album query in downloadNext; setKeepDays changes it.
     */
    private int keepDays = 14;
    
    /**
     * Only checked for null in addAlbumsToPath: when set and every album turns out to be a
     * duplicate, adding stops before any database write.
     */
    private ISceneActionData sceneListener = null;

    /**
     * Clears the album list, pauses, and registers the network listener; the database load runs on
     * its own thread, so dbHelper may still be null when the constructor returns.
     */
    private WeekendCinemaDownloader(Context context, String downloadPath, String cookie, String cachePath) {
        super(context, downloadPath, cookie, cachePath);
        // Get the default settings.
        this.serverPort = Constants.CONNECT_TIMEOUT; // default port of the loader server
        // The value 2 matches the type argument this class passes to toOfflineAlbums, getAlbums2,
        // getMaxPriority and deleteAll.
        this.downloadType = 2;

        synchronized (albumList) {
            albumList.clear();
        }
        // load the database
        this.loadAlbumsAsync(true);
        // The loading thread may not have run yet, so this can log the size of the just-cleared
        // list.
        LogUtils.d(TAG, "WeekendCinema----album size is " + this.albumList.size());

        // To stop download in default.
        this.paused = true;

        // Register listener network state changed.
        this.netStateListener = new INetWorkManager.OnNetStateChangedListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                LogUtils.d(TAG, "oldState" + oldState + ",newState=" + newState);
                // Holding stateLock keeps the connected flag from changing in the middle of
                // startTask's checks or of a database load.
                synchronized (stateLock) {
                    switch (newState) {
                        // network connected
                        case 1:
                        // States 1 and 2 count as connected; any other state clears connected,
                        // which makes startIfReady skip starting.
                        case 2:
                            LogUtils.d(TAG, "connect internet.isDownloading=" + downloading + ",mIsChecking="
                                    + false);
                            connected = true;
                            break;
                        default:
                            connected = false;
                            break;
                    }
                }
            }

        };
        // Registered only on creation; reinit does not register the listener again.
        this.networkManager.registerStateChangedListener(this.netStateListener);

        LogUtils.d(TAG, "create WeekendCinema object success.");
    }

    /**
     * The first call creates the object and stores uid; a later call after stop reinitialises with
     * the new uid and path. cookie and cachePath are used only on creation. Whenever started is
     * false, the server is started: for QSV, started takes the startQsvServer result, so a false
     * result lets the next call reinit and try again, while the local-server branch always leaves
     * started true.
     */
    public static WeekendCinemaDownloader getInstance(Context context, String uid, String downloadPath,
            String cookie, String cachePath) {
        LogUtils.d(TAG, "init weekend object...  mIsStarted=" + started);
        if (instance == null) {
            instance = new WeekendCinemaDownloader(context, downloadPath, cookie, cachePath);
            instance.uid = uid;
            started = false;
        } else if (!started) {
            instance.reinit(context, uid, downloadPath);
        }
        // 必须确定启动
        if (!started) {
            started = true;
            if (instance.downloadServer == DownloadServer.QSV) {
                started = instance.startQsvServer(downloadPath);
            } else {
                instance.startLocalServer();
            }
        }
        return instance;
    }

    /**
     * Reloads the database on a new thread and resets the port, so QSV bind retries begin from the
     * default port again.
     */
    @Override
    protected void reinit(Context context, String uid, String downloadPath) {
        super.reinit(context, uid, downloadPath);
        synchronized (albumList) {
            albumList.clear();
        }
        // 加载db
        loadAlbumsAsync(true);
        // Reset the port
        serverPort = Constants.CONNECT_TIMEOUT;
        // To stop task in dafault.
        this.paused = true;
        // the server is started again by getInstance
    }

    /**
     * Returns true at once for any server other than QSV. Result 0 from the native call is
     * success, 1 is a database initialisation error, 2 is a port-bind error, and any other nonzero
     * code is unknown. Only a bind error repeats the loop: with tryCount going 0, 1, 2 the
     * condition passes three times, so at most four attempts are made, on ports p, p+1, p+2 and
     * p+3.
     */
    private boolean startQsvServer(String downloadPath) {
        if (this.downloadServer != DownloadServer.QSV) {
            return true;
        }
        boolean bind = false;
        long resultCode = 0;

        boolean success = true;
        int tryCount = 0;
        do {
            bind = false;
            resultCode = NativeMediaPlayer.StartQSVLoaderServer(this.serverPort, downloadPath, 1);

            LogUtils.d(TAG, "start server with result " + resultCode);
            if (resultCode == 1) { // 数据库初始化错误
                LogUtils.e(TAG, "some errors occur when initializing db file.");
                success = false;
            } else if (resultCode == 2) { // 绑定错误
                bind = true;
                success = false;
                // The port moves on before the next attempt, so the log shows the port that will
                // be tried next.
                serverPort = serverPort + 1;
                LogUtils.e(TAG, "fail to bind port:" + serverPort + ",try " + (tryCount + 1)
                        + " times");
            } else if (resultCode != 0) { // 未知错误
                success = false;
                LogUtils.e(TAG, "unkown error, error code=" + resultCode);
            }

        } while (bind && tryCount++ < 3);
        return success;
    }

    public void setSceneListener(ISceneActionData listener) {
        this.sceneListener = listener;
    }

    /**
     * Returns a new list, so callers can iterate it while albums are added to or cleared from
     * albumList.
     */
    public List<OfflineAlbum> getAlbumsCopy() {
            if (albumList != null) {
                return new ArrayList<OfflineAlbum>(albumList);
            }
            return new ArrayList<OfflineAlbum>();
    }

    /**
     * Takes the non-init path of loadAlbumsAsync: the database is reread only when the list is
     * empty, and then loadAlbums runs.
     */
    @Override
    public void reloadAlbumList() {
        loadAlbumsAsync(false);
    }

    /**
     * The album is looked up by tvQid in the loaded list; an album that is not listed is ignored.
     */
    public synchronized void resumeAlbum(Album album) {
        if (album == null) {
            return;
        }
        LogUtils.d(TAG, "resume " + album.name + " at " + System.currentTimeMillis());
        OfflineAlbum offlineAlbum = findAlbumByTvQid(album.tvQid);
        if (offlineAlbum != null) {
            startOfflineAlbum(offlineAlbum);
        }
    }

    @Override
    public synchronized void stopAll() {
        // the albums the engine downloads are taken off it and wait again, so that a later start
        // continues them; one still being authorised goes on
        for (OfflineAlbum album : downloadList) {
            if (album.isDownloading()) {
                stopAlbum(album);
                album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
            }
        }
        // Statuses are turned back to WAITING before the base stopAll runs.
        super.stopAll();
    }

    /**
     * Gives up, in order, when the database is not loaded yet, when the server has not started,
     * and when isBusy reports a storage shortage; only then does startIfReady try to start a
     * download.
     */
    @Override
    public void startTask() {
        LogUtils.d(TAG, "start before locking.");
        synchronized (stateLock) {
            LogUtils.d(TAG, "WeekendCinema start task.isDownloading=" + downloading + ",isPaused=" + paused
                    + ",isConnectNet=" + connected);
            if (dbHelper == null) {
                LogUtils.d(TAG, "database do not load completely");
                return;
            }
            // 下载功能异常不能继续
            if (!started) {
                LogUtils.d(TAG, "external storage is removed! database is closed.");
                return;
            }

            if (isBusy()) {
                LogUtils.d(TAG, "out of storage!");
                // downloadNext deletes albums past keepDays if there are any, otherwise it hands
                // the first queued album to the base class.
                downloadNext(null);
                return;
            }

            startIfReady();
        }
    }

    /**
     * A null path makes addAlbumsToPath use the downloader's own downloadPath.
     */
    @Override
    public void addAlbums(List<Album> albums, String definition) {
        addAlbumsToPath(albums, definition, null);
    }

    /**
     * Returns without effect until dbHelper is loaded, and for a null or empty list.
     */
    @Override
    public void addAlbumsToPath(List<Album> albums, String definition, String downloadPath) {
        // nothing to do until the database is loaded
        if (this.dbHelper == null) {
            return;
        }
        if (albums == null || albums.size() <= 0) {
            LogUtils.d(TAG, "add-------------------albums is null or the size is 0.");
            return;
        }

        if (downloadPath == null) {
            downloadPath = this.downloadPath;
        }

        LogUtils.d(TAG, "add-------------------size=" + albums.size() + ",albumName="
                + albums.get(0).name + ",path=" +
                downloadPath);
        // The starting priority is taken before duplicates are dropped, but maxPriority grows only
        // by the kept count: with maxPriority 10 and five albums of which two are dropped, 11 is
        // passed in and maxPriority becomes 13.
        int priority = this.maxPriority + 1;
        this.dbHelper.getHelper();
        List<OfflineAlbum> temps = StorageUtils.toOfflineAlbums(albums, downloadPath, definition,
                priority, 2);
        // Removes entries from temps in place, so the inserts below see only new albums.
        removeDuplicates(temps);
        if (temps.size() == 0 && this.sceneListener != null) { // the videos are all pushed
            return;
        }

        this.dbHelper.insertAlbums(temps);
        // The push record makes removeDuplicates drop this tvQid on any later add, even after the
        // album has left the list.
        this.dbHelper.insertPushRecords(temps);
        this.maxPriority += temps.size();
        for (OfflineAlbum tmp : temps) {
            // The shared list is checked again here, so an album that appeared after
            // removeDuplicates ran is neither listed twice nor authorised twice.
            if (AlbumUtils.findAlbumByTvQid(tmp.tvQid, getAlbums()) == null) {
                LogUtils.d(TAG, tmp.name + "," + tmp.qpId + ",priority=" + tmp.getPriority());
                // 缓存此次任务
                this.albumList.add(0, tmp);
                AlbumOperationCallback callback = createOperationCallback(null);
                // The album goes into pendingList before authAlbum is called, and the same list
                // is passed to authAlbum together with the callback.
                synchronized (pendingList) {
                    pendingList.add(tmp);
                }
                // 请求鉴权
                AlbumUtils.authAlbum(tmp, ActionType.ADD, this.dbHelper, "", this.uid,
                        this.cookie, callback, this.pendingList);
            }
        }
    }

    public void setKeepDays(int days) {
        this.keepDays = days;
    }

    /**
     * isSelected is read as the authorisation result. On success, each returned album with a
     * listed tvQid gets its auth ids, offline type, definition, path and file name copied over and
     * saved; unlisted albums are skipped. The add result is reported either way, with a null
     * album.
     */
    @Override
    protected synchronized void onAddTask(DefaultTaskDetail detail) {
        List<OfflineAlbum> tmpAlbums = detail.getAlbumList();
        if (tmpAlbums == null) {
            return;
        }
        boolean isSuccessful = detail.isSelected();
        if (isSuccessful) {
            for (OfflineAlbum album : tmpAlbums) {
                OfflineAlbum tmp = findAlbumByTvQid(album.tvQid);
                if (tmp != null) {
                    LogUtils.d(TAG, "tmp AuthVrsTvId=" + tmp.getAuthVrsTvId()
                            + ", album AuthVrsTvId=" + album.getAuthVrsTvId()
                            + " path" + album.getPath());
                    tmp.setAuthVrsTvId(album.getAuthVrsTvId());
                    tmp.setAuthVrsVid(album.getAuthVrsVid());
                    tmp.setOfflineType(album.getOfflineType());
                    this.dbHelper.updateDefinite(tmp, album.getDefinite());
                    // QSV keeps the plain file name, while QVI keeps its own file name and the
                    // total length; any other server changes neither.
                    switch (this.downloadServer) {
                        case QSV:
                            tmp.setFileName(album.getFileName());
                            break;
                        case QVI:
                            tmp.setQviFilename(album.getQviFileName());
                            tmp.setTotalLen(album.getTotalLen());
                            break;
                    }
                    tmp.setPath(album.getPath());
                    this.dbHelper.updateVrsIds(tmp);
                }
            }
            LogUtils.d(TAG, "handleadd--------------mIsDownloading=" + this.downloading);
        }

        StorageUtils.notifyAddResult(null, //album:null
                isSuccessful ? TaskError.NONE : TaskError.UNKOWN,
                    getOperationListener());
    }

    /**
     * Only DELETE_ALL removes the type 2 records and reports success; every other mode reports
     * UNKOWN without touching the database.
     */
    @Override
    protected void onTaskOperation(DeleteTaskDetail detail) {
        super.onTaskOperation(detail);
        boolean isSuccessful = false;
        switch (detail.getDeleteMode()) {
            case DELETE_ALL:
                isSuccessful = true;
                this.dbHelper.deleteAll(2);
                break;
            default:
                break;
        }
        LogUtils.d(TAG, "notity clearing task with the result="
                + isSuccessful);
        StorageUtils.notifyDeleteResult(null, //album:null
                isSuccessful ? TaskError.NONE : TaskError.UNKOWN, true,
                    getOperationListener());
    }

    /**
     * While paused, neither the base queue check nor the per-album checks run.
     */
    @Override
    public void checkQueue() {
        if (paused) {
            return;
        }

        super.checkQueue();
        // check task
        for (OfflineAlbum album : this.downloadList) {
            onCheckTaskAlbum(album);
        }
    }

    /**
     * lastAlbum is not read here. If any album is older than keepDays and no deletion is running,
     * albums being downloaded are set back to WAITING and the expired ones are deleted
     * automatically, and onDeleteFinished continues from there. If a deletion is already running,
     * nothing happens. With no expired albums, the first queued album goes to the base class.
     */
    @Override
    protected void downloadNext(OfflineAlbum lastAlbum) {
        List<OfflineAlbum> albumsOld = this.dbHelper.getAlbumsFiltered(
                SelectionMode.SELECT_TWO_WEEK_AGO, this.downloadPath, this.keepDays);
        // delete old albums
        if (albumsOld.size() > 0) {
            if (!checking) {
                checking = true;
                for (OfflineAlbum album : this.downloadList) {
                    // 如果超过保留时间，但却正在下载，则延缓删除。
                    if (album != null && album.isDownloading()) {
                        album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
                    }
                }
                this.deleteAlbums(albumsOld, DeleteType.DELETE_AUTO);
            }
        } else {
            OfflineAlbum firstAlbum = null;
            if (this.downloadList != null && this.downloadList.size() > 0) {
                firstAlbum = this.downloadList.get(0);
            }
            super.downloadNext(firstAlbum);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // A reset always leaves the downloader paused until something unpauses it.
        this.paused = true;
    }

    @Override
    public void onLoadProgress(int position, int total) {

    }

    /**
     * The text comes only from buildOperationJson of the given albums and operation type.
     */
    @Override
    protected String buildNotice(List<OfflineAlbum> albumList, OperationType operationType) {
        TaskInfo.TaskKind kind = TaskInfo.TaskKind.WEEKEND_CINEMA;
        return AlbumUtils.buildOperationJson(albumList, operationType);
    }

    /**
     * Removes albums that are already listed or were pushed before<br>
     *
     * @param temps add album task records
     */
    private void removeDuplicates(List<OfflineAlbum> temps) {
        OfflineAlbum tmp = null;
        if (temps == null) {
            return;
        }
        for (int i = 0; i < temps.size(); i++) {
            tmp = temps.get(i);
            LogUtils.d(TAG, "deleteSameRecorder---" + tmp.name + ",tvQid=" + tmp.tvQid);

            OfflineAlbum searchTemp = findAlbumByTvQid(tmp.tvQid);
            boolean hasPushed = this.dbHelper.hasPushRecord(tmp.tvQid);
            if (searchTemp != null || hasPushed) {
                LogUtils.d(TAG, "tmp is " + (searchTemp == null ? "null" : "not null")
                        + ",hasPushed=" + hasPushed);
                // The index is stepped back after removing so the element that shifts into
                // position i is checked next: for [A, B, C] with A removed, i goes to -1 and then
                // back to 0, which now holds B.
                temps.remove(i--);
                LogUtils.d(TAG, tmp.name + " has been pushed.");
            }
        }
    }

    /**
     * 更新历史记录
     */
    public void updateHistory(String qpId, int videoStage, int playtime) {
        LogUtils.d(TAG, "update history...");
        OfflineAlbum album = findAlbum(qpId, videoStage);
        if (album != null) {
            this.dbHelper.updatePlayTime(album, playtime);
        }
    }

    /**
     * 更新历史记录
     */
    public void updateHistoryByName(String tvQid, int playtime) {
        LogUtils.d(TAG, "update history...");
        OfflineAlbum album = findAlbumByTvQid(tvQid);
        if (album != null) {
            this.dbHelper.updatePlayTime(album, playtime);
        }
    }

    /**
     * Albums being downloaded go back to WAITING before the base stop so a later start picks them
     * up; clearing started makes the next getInstance reinit and restart the server.
     */
    @Override
    public void stop() {
        // 停止当前下载任务
        for (OfflineAlbum offlineAlbum : this.downloadList) {
            if (offlineAlbum != null && offlineAlbum.isDownloading()) {
                offlineAlbum.setStatus(OfflineAlbum.Status.WAITING.getStatus());
            }
        }
        super.stop();
        synchronized (albumList) {
            this.albumList.clear();
        }
        this.started = false;
        if (this.downloadServer == DownloadServer.QSV) {
            NativeMediaPlayer.StopQSVLoaderServer();
        }

    }

    /**
     * For DELETE_ALL, the record is removed from the database and the album from the list. After
     * an automatic delete, downloading restarts when storage is no longer busy; otherwise checking
     * is cleared and downloadNext runs again, which may delete more expired albums, and that path
     * returns without a notice. Any other mode during an automatic delete clears checking and
     * shows an out-of-storage tip.
     */
    @Override
    protected void onDeleteFinished(DeleteTaskDetail detail) {
        OfflineAlbum album = detail.getAlbum();
        if (album == null) {
            return;
        }
        boolean isSuccessful = false;
        DeleteType deleteType = detail.getDefinition();
        switch (detail.getDeleteMode()) {
            case DELETE_ALL:
                isSuccessful = true;
                dbHelper.deleteAlbum(album);
                this.updateAlbumList(album.qpId, album.tvQid);
                switch (deleteType) {
                    case DELETE_AUTO:
                        if (!isBusy()) {
                            startIfReady();
                        } else {
                            LogUtils.d(TAG, "auto deleting---is out stroage.");
                            checking = false;
                            downloadNext(null);
                            return;
                        }
                        break;
                }
                break;
            default:
                switch (deleteType) {
                    case DELETE_AUTO:
                        checking = false;
                        DownloadErrorToast.showErrorTip(context, album != null ? album.name : "",
                                DownloadError.OUT_OF_STORAGE);
                        break;
                }
                break;
        }

        LogUtils.d(TAG, "notity deleting task with the result=" + isSuccessful
                + " and albumName=" + album.name);
        StorageUtils.notifyDeleteResult(album, isSuccessful ? TaskError.NONE : TaskError.UNKOWN, false,
                    getOperationListener());
    }

    /**
     * On success the album gets the next highest priority and is stored as WAITING: with
     * maxPriority 13 it receives 14. The waiting result is reported either way.
     */
    @Override
    protected void onResumeTask(SimpleTaskDetail detail) {
        OfflineAlbum album = detail.getAlbum();
        if (album == null) {
            return;
        }
        boolean isSuccessful = detail.isSelected();
        if (isSuccessful) {
            this.maxPriority += 1;
            this.dbHelper.updatePriority(album, this.maxPriority);
            this.dbHelper.updateStatus(album, OfflineAlbum.Status.WAITING.getStatus());
        }

        LogUtils.d(TAG, "notity resuming task with the result=" + isSuccessful
                + " and albumName=" + album.name);
        StorageUtils.notifyWaitingResult(album, isSuccessful ? TaskError.NONE : TaskError.UNKOWN,
                    getOperationListener());
    }

    /**
     * With isSelected true, the current download stops: MANUAL writes PAUSE to the database and
     * reports the result, while any other close mode sets the album to WAITING in memory only and
     * pauses the downloader. When isSelected is false and the mode is not MANUAL, downloading is
     * resumed by unpausing.
     */
    @Override
    protected void onPauseTask(PriorityTaskDetail detail) {
        OfflineAlbum offlineAlbum = detail.getAlbum();
        if (offlineAlbum == null) {
            return;
        }
        boolean isSuccessful = detail.isSelected();
        boolean isManual = detail.isAutoStart();
        CloseMode priority = detail.getPriority();
        LogUtils.d(TAG, "pause " + offlineAlbum.name + " isManual is " + isManual);
        if (isSuccessful) {
            stopCurrentDownload();
            switch (priority) {
                case MANUAL:
                    this.dbHelper.updateStatus(offlineAlbum, OfflineAlbum.Status.PAUSE.getStatus());
                    LogUtils.d(TAG, "notity pasuing task with the result=" + isSuccessful
                        + " and albumName=" + offlineAlbum.name + ",isManual=" + isManual);
                    StorageUtils.notifyPauseResult(offlineAlbum, isSuccessful ? TaskError.NONE : TaskError.UNKOWN,
                            getOperationListener());
                    break;
                default:
                    offlineAlbum.setStatus(OfflineAlbum.Status.WAITING.getStatus());
                    this.paused = true;
                    break;
            }
        } else if (CloseMode.MANUAL != priority) {
            downloading = true;
            paused = false;
        }
    }

    /**
     * Unpauses only when the album is still listed and isSelected is true; otherwise the paused
     * flag is left as it was.
     */
    @Override
    protected void onCheckTask(SimpleTaskDetail detail) {
        OfflineAlbum offlineAlbum = detail.getAlbum();
        if (offlineAlbum == null) {
            return;
        }
        OfflineAlbum album = findAlbumByTvQid(offlineAlbum.tvQid);
        if (album == null) {
            return;
        }
        boolean isOldVersion = detail.isSelected();
        if (isOldVersion) {
            paused = false;
        }
    }

    @Override
    protected void resetChecking() {
        checking = false;
    }

    /**
     * The load holds stateLock, so startTask and network changes wait until it finishes. The init
     * path builds the helper, loads every type 2 album, reads the highest priority, and for QVI
     * deletes the temp files of unfinished albums; the other path rereads the database only when
     * the list is empty.
     */
    private void loadAlbumsAsync(final boolean isInit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (stateLock) {
                    if (isInit) {
                        // Until this assignment, startTask and addAlbumsToPath return early.
                        dbHelper = new OfflineAlbumDbHelper(context, downloadPath, false);
                        // This replaces the albumList reference, so the list cleared in the
                        // constructor or in reinit is no longer used.
                        albumList = dbHelper.getAlbums2(SelectionMode.SELECT_ALL,
                            2, downloadPath);
                        LogUtils.d(TAG, "loadAlbumAsync album size is " + albumList.size());
                        // 得到最最大的优先级大小，防止重复
                        maxPriority = dbHelper.getMaxPriority(2);
                        
                        // 删除未完成专辑的临时文件
                        if (downloadServer == DownloadServer.QVI) {
                            // An exception while removing temp files is only logged; the helper,
                            // album list and priority set above stay in place.
                            try {
                                synchronized (albumList) {
                                    for (OfflineAlbum album : albumList) {
                                        if (!album.isCompleted()) {
                                            String fileName = album.getFileName();
                                            // Empty, null and "null" file names are skipped, since
                                            // no temp file path can be built from them.
                                            if (!"".equals(fileName) && fileName != null
                                                    && !"null".equals(fileName)) {
                                                // For example, downloadPath /data/dl and file name
                                                // abc give /data/dl/abc.temp.
                                                String tempFile = downloadPath + "/"
                                                        + album.getFileName() + ".temp";
                                                File file = new File(tempFile);
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.d(TAG, e.toString());
                            }
                        }
                    } else {
                        if (albumList == null || albumList.size() <= 0) {
                            albumList = dbHelper.getAlbums2(SelectionMode.SELECT_ALL,
                                2, downloadPath);
                            if (albumList != null) {
                                LogUtils.d(TAG, "getTaskAsync album size is " + albumList.size());
                            }
                        }
                        LogUtils.d(TAG, "getTaskAsync album size is "
                                + (albumList == null ? 0 : albumList.size()));
                        loadAlbums(DownloadMode.MANUAL, 1, 60);
                    }
                }
            }
        }).start();
    }

    /**
     * Starts downloading if no task is downloading and the network is connected<br>
     */
    private void startIfReady() {
        if (!this.hasDownloading() && connected) {
            super.startTask();
            // 如果停止则关闭引擎
            if (this.paused) {
                stopAll();
                return;
            }
        } else {
            LogUtils.d(TAG, "there is some task that is downloading or the internet is not connected.");
        }
    }
}
