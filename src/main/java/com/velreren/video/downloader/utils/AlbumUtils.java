/*
 * Static helpers for an offline video downloader: they match stored OfflineAlbum records against
 * engine results, files found on disk and ids, and they summarise or pick albums by status and
 * priority. getTasksFromDevice scans mounted volumes for .qvi files, and syncTaskPaths then copies
 * each file's directory and size into the matching album. Authorisation runs as a chain of
 * asynchronous calls: authAlbum's play check, on success, leads to playAuth's m3u8 lookup, which
 * may re-issue itself with a better vid before reporting through AlbumOperationCallback and
 * updating the database helper. createInputInfo builds engine keys of the form "tvQid_vd", and
 * parseVideoKey reads the tvQid back out of them.
 */
package com.velreren.video.downloader.utils;

import android.content.Context;

import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.VrsHelper;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.IApiCallback;
import com.velreren.video.downloader.Constants.ActionType;
import com.velreren.video.downloader.Constants.DownloadServer;
import com.velreren.video.downloader.Constants.OperationType;
import com.velreren.video.downloader.OfflineAlbumDbHelper;
import com.velreren.video.downloader.callback.AlbumOperationCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.DownloadErrorStatus;
import com.velreren.video.downloader.model.LabelCountHolder;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.model.ValueHolder;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.downloader.task.detail.DefaultTaskDetail;
import com.velreren.video.downloadengine.nativedownload.DownloadResult;
import com.velreren.video.downloadengine.nativedownload.InputInfo;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.volume.LocalStorageManager;
import com.velreren.video.utils.volume.VolumeInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from its static helpers, an instance holds five final values that are set once in the
 * constructor and read only through the getters; none of the static methods touch them.
 */
public final class AlbumUtils {

    /**
     * Returns the same array reference the constructor received, so a change made through it is
     * seen by every user of this instance.
     */
    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
    private final int count;
    private final boolean enabled;
    private final int offset;
    private final int length;
    private final byte[] data;

    /**
     * All five values are stored as given; nothing here checks offset or length against the size
     * of data, and data is kept by reference, not copied.
     */
    public AlbumUtils(int count, boolean enabled, int offset, int length, byte[] data) {
        this.count = count;
        this.enabled = enabled;
        this.offset = offset;
        this.length = length;
        this.data = data;
    }

    // 返回下载结果列表中存在的album
    public static List<OfflineAlbum> matchAlbums(List<OfflineAlbum> all, List<DownloadResult> result) {
        // Each result key is cut at its first underscore to get a tvQid, which is looked up with
        // findAlbumByTvQid. For example, key "123_4" gives "123". Results with no matching album
        // are dropped, and an album matched by two results is added twice, so the output follows
        // the order of result, not of all.
        List<OfflineAlbum> albums = new ArrayList<OfflineAlbum>();
        for (DownloadResult downloadResult : result) {
            OfflineAlbum album = findAlbumByTvQid(parseVideoKey(downloadResult.getKey()).getValue(), all);
            if (album != null) {
                albums.add(album);
            }
        }
        return albums;
    }

    // 遍历列表返回有匹配qpId的album对象，剧集还需匹配order
    public static OfflineAlbum findSeriesAlbum(String qpId, int order, List<OfflineAlbum> albums) {
        // An empty qpId returns null before any scan. The first album in list order whose qpId
        // matches wins; for a series album the order must match as well, so other episodes of the
        // same series are passed over. Null entries are skipped.
        if (StorageUtils.isEmpty(qpId)) {
            return null;
        }
        if (albums != null) {
            LogUtils.d("Downloader", "getAlbum---album size is " + albums.size());
            for (OfflineAlbum a : albums) {
                if (a == null) {
                    continue;
                }
                LogUtils.d("Downloader", "getAlbum---qpId=" + a.qpId + ",albumName=" + a.name + ",tvQid=" + a.tvQid + ",playOrder=" + a.order
                        + ", original qpId=" + qpId + ",order=" + order + ", isSeries=" + a.isSeries + ",channelId=" + a.chnId + ",status=" + a.getStatus());
                if (qpId.equals(a.qpId)) {
                    LogUtils.i("Downloader", "offline albumInfo=" + StorageUtils.toJsonFromOfflineAlbum2(a));
                    if (a.isSeries()) {
                        if (order == a.order) {
                            return a;
                        }
                    } else {
                        return a;
                    }
                }
            }
        }
        return null;

    }

    /**
     * Chooses among waiting albums the one with the smallest priority whose file check passes and
     * whose path still has storage. Because the test is a strict less-than, on a tie the earlier
     * album is kept: priorities 3, 1, 1 pick the first album with priority 1. An album that fails
     * the file or storage test does not lower min, so a later eligible album with a higher number
     * can still be chosen. Returns null when nothing qualifies.
     */
    public static OfflineAlbum getNextStartAlbum2(List<OfflineAlbum> albums, Context context) {
        LogUtils.d("AlbumUtils", "getNextStartAlbum()");
        OfflineAlbum next = null;
        int min = Integer.MAX_VALUE;
        if (albums != null) {
            for (OfflineAlbum album : albums) {
                LogUtils.d("AlbumUtils", "size=" + albums.size() + "," + album.name
                        + ", albumPriority=" + album.getPriority() + ",status=" + album.getStatus()
                        + ",isDownlaoding=" + album.isDownloading() + ",path=" + getQviFileFullPath(album));

                if (album.isWaiting() && (album.getPriority() < min)) {
                    if (AlbumUtils.isAlbumFileExist(album) && !StorageUtils.isOutOfStorage(album.getPath(),
                            context)) {
                        next = album;
                        min = album.getPriority();
                    }
                }
            }
        }
        return next;
    }

    /**
     * Matches on tvQid only and ignores order, unlike findSeriesAlbum; the first match in list
     * order is returned, and an empty tvQid or a null list gives null.
     */
    public static OfflineAlbum findAlbumByTvQid(String tvQid, List<OfflineAlbum> albums) {
        if (StorageUtils.isEmpty(tvQid)) {
            return null;
        }
        if (albums != null) {
            LogUtils.d("Downloader", "getAlbum---album size is " + albums.size());
            for (OfflineAlbum a : albums) {
                if (a == null) {
                    continue;
                }
                LogUtils.d("Downloader", "getAlbum---qpId=" + a.qpId + ",albumName=" + a.name + ",tvQid=" + a.tvQid + ",playOrder=" + a.order
                        + ", original tvQid=" + tvQid + ", isSeries=" + a.isSeries + ",channelId=" + a.chnId + ",status=" + a.getStatus());
                if (tvQid.equals(a.tvQid)) {
                    LogUtils.i("Downloader", "offline albumInfo=" + StorageUtils.toJsonFromOfflineAlbum2(a));
                    // 如果用户想下载的专辑已经存在，则返回存在的那个专辑，不需要添加
                    return a;
                }
            }
        }
        return null;
    }

    public static ValueHolder parseVideoKey(String key) {
        LogUtils.d("Downloader", "video key is " + key);
        ValueHolder vd = new ValueHolder();
        // For an empty key the holder is returned with no value set.
        if (StorageUtils.isEmpty(key)) {
            return vd;
        }

        // split drops trailing empty parts, so the key "_" yields an empty array; keys[0] then
        // throws, the exception is logged, and the holder again has no value. A key with no
        // underscore yields the whole key.
        try {
            String[] keys = key.split("_");
            vd.setValue(keys[0]);
        } catch (Exception e) {
            LogUtils.d("Downloader", e.toString());
        }
        return vd;
    }

    /**
     * Treats null, the empty string and the four-letter text "null" alike as blank.
     */
    private static boolean isBlank(String str) {
        return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * An album whose recorded download length is zero or less counts as existing without the disk
     * being checked; only once some bytes are recorded must the file at getQviFileFullPath be
     * present. For example, a new album with length 0 returns true, while one with 500 bytes and
     * no file returns false.
     */
    public static boolean isAlbumFileExist(OfflineAlbum album) {
        boolean isExist = true;
        if (album == null) {
            return false;
        }

        String filePath = getQviFileFullPath(album);
        LogUtils.d("AlbumUtils", "isAlbumFileExist->>>path is " + filePath);

        if (filePath == null) {
            return false;
        }

        if (album.getDonwloadLen() > 0) {
            File file = new File(filePath);
            if (!file.exists()) {
                isExist = false;
            }
        }

        return isExist;
    }

    /**
     * Only downloading or waiting albums count. When the list is null or no album is active,
     * Integer.MAX_VALUE is returned, which callers can read as "no active album".
     */
    public static int getMinPriority(List<OfflineAlbum> albums) {
        int min = Integer.MAX_VALUE;
        if (albums == null) {
            LogUtils.d("Downloader", "getMinPriority->>>albums is null!");
            return min;
        }

        for (OfflineAlbum album : albums) {
            if ((album.isDownloading() || album.isWaiting()) && (album.getPriority() < min)) {
                min = album.getPriority();
            }
        }

        LogUtils.d("Downloader", "getMinPriority->>>min priority is " + min);

        return min;
    }

    /**
     * First stage of authorisation: the play check is fetched for the album's tvQid. On success
     * the m3u8 stage in playAuth follows; on failure the matching album is looked up in allAlbums,
     * marked ERROR in the database unless the action is ADD or QUERY, and reported through
     * onAlbumPaused together with the exception.
     */
    public static void authAlbum(final OfflineAlbum album, ActionType authType,
            final OfflineAlbumDbHelper downloader, String userToken, String vrsUuid,
            String cookie, final AlbumOperationCallback albumOperationCallback,
            final List<OfflineAlbum> allAlbums) {
        if (album == null) {
            LogUtils.d("Downloader", "authAlbum->>>album is null!");
            return;
        }

        LogUtils.d("Downloader", "userToken=***,vrsUUID=" + vrsUuid + ",cookie=***");
        // The anonymous callback can only capture final or effectively final locals, so the action
        // type is copied into a final variable.
        final ActionType authType2 = authType;
        TVApi.playCheck.fetch(new IApiCallback() {
            @Override
            public void onException(ApiException e) {
                LogUtils.d("AlbumUtils", "checkContent()->onException() code=" + e.getCode());
                if (album != null) {
                    // The result of the lookup may be null when allAlbums holds no match; the
                    // callback is then still invoked with a null album.
                    OfflineAlbum a = findSeriesAlbum(album.qpId, album.order, allAlbums);
                    if (authType2 != ActionType.ADD && authType2 != ActionType.QUERY) {
                        // Albums already in the error state are not written again.
                        if (a != null && !a.isError()) {
                            // change status
                            downloader.updateStatus(a, OfflineAlbum.Status.ERROR.getStatus());
                        }
                    }

                    if (albumOperationCallback != null) {
                        DownloadErrorStatus errorStatus = new DownloadErrorStatus(e, authType2);
                        albumOperationCallback.onAlbumPaused(a, authType2, errorStatus);
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                LogUtils.d("AlbumUtils", "checkContent()->onSuccess()");
                playAuth(album, authType2, downloader, vrsUuid, cookie, albumOperationCallback,
                        allAlbums);
            }
        }, album.tvQid); // 传tvQid
    }

    /**
     * Reduces all albums to one status. Any downloading album wins at once, because of the break.
     * Otherwise the ranking is ERROR over WAITING (waiting or adding) over PAUSED over COMPLETED,
     * and NOT_TASK is left when the list is null, empty or holds no album in these states. For
     * example, completed, paused, error gives ERROR, while error followed by downloading gives
     * DOWNLOADING.
     */
    public static TaskStatus getTaskStatus(List<OfflineAlbum> albums, Context context) {
        TaskStatus status = TaskStatus.NOT_TASK;
        if (albums != null) {
            for (OfflineAlbum album : albums) {
                // 正在下载
                if (album.isDownloading()) {
                    status = TaskStatus.DOWNLOADING;
                    break;
                }
                // 有相关错误的任务, 或专辑文件不存在
                if (album.isError() || (context != null && !album.isOnDevice(context))) {
                    status = TaskStatus.ERROR;
                    continue;
                }
                if (album.isWaiting() || album.isAdding()) {
                    if (status != TaskStatus.ERROR) {
                        status = TaskStatus.WAITING;
                    }
                    continue;
                }
                if (album.isPaused()) {
                    if (status != TaskStatus.ERROR && status != TaskStatus.WAITING) {
                        status =
                                TaskStatus.PAUSED;
                    }
                    continue;
                }
                if (album.isCompleted()) {
                    if (status != TaskStatus.ERROR && status != TaskStatus.WAITING &&
                            status != TaskStatus.PAUSED) {
                        status = TaskStatus.COMPLETED;
                    }
                    continue;
                }
            }
        }
        return status;
    }

    // 用设备上找到的任务文件补全专辑的路径和下载长度
    public static void syncTaskPaths(List<OfflineAlbum> albums, HashMap<String, LabelCountHolder> tasks2) {
        if (albums == null || tasks2 == null) {
            return;
        }
        LogUtils.d("AlbumUtils", "completeAlbum,task size=" + tasks2.size() + ",album size=" + albums.size());
        for (OfflineAlbum album : albums) {
            String albumFileUrl = album.getQviFileName();
            String fileName = AlbumUtils.extractFileName(albumFileUrl);
            LabelCountHolder t = tasks2.get(fileName);
            if (t != null) {
                LogUtils.d("Downloader", "completeAlbum->>>task path is " + t.getLabel());
                album.setPath(t.getLabel() + File.separator);
                album.setDownloadLen(t.getByteCount());
                // remove the task
                t = tasks2.remove(fileName);
                LogUtils.d("AlbumUtils", "completeAlbum,result t=" + t + ",size=" + tasks2.size());
            }
        }
    }

    /**
     * Returns the text after the last '/', for example "a/b/c.qvi" gives "c.qvi". A name with no
     * slash comes back unchanged, a trailing slash gives "", and a null or empty name gives "".
     */
    public static String extractFileName(String name) {
        LogUtils.d("Downloader", "getQviFileName->>> path is " + name);
        if (StorageUtils.isEmpty(name)) {
            return "";
        }

        int seperator = name.lastIndexOf('/');
        if (seperator == -1) {
            return name;
        } else {
            String fileName = name.substring(seperator + 1);
            LogUtils.d("AlbumUtils", "getQviFileName->>>qvi name is " + fileName);
            return fileName;
        }
    }

    /**
     * The stored path is expected to end with a separator, as syncTaskPaths ensures; a null album
     * gives "".
     */
    public static String getQviFileFullPath(OfflineAlbum album) {
        if (album == null) {
            return "";
        }
        String basePath = album.getPath();
        String albumFileUrl = album.getQviFileName();
        String fullPath = basePath + AlbumUtils.extractFileName(albumFileUrl);
        LogUtils.d("AlbumUtils", "getQviFileFullPath->>>qvi full path is " + fullPath);
        return fullPath;
    }
    
    /**
     * Returns the first downloading album in list order, or null when there is none or the list is
     * null.
     */
    public static OfflineAlbum findDownloadingAlbum(List<OfflineAlbum> albums) {
        OfflineAlbum album = null;
        
        if (albums != null) {
            for (OfflineAlbum a : albums) {
                if (a.isDownloading()) {
                    album = a;
                    LogUtils.d("AlbumUtils", a.name + "(qpid=" + a.qpId + ",tvQid=" + a.tvQid + ") is downloading!");
                    break;
                }
            }
        }
        
        return album;
    }

    // 按下载服务过滤出已鉴权的专辑
    public static List<OfflineAlbum> filterByServer(List<OfflineAlbum> downloadingQVIAlbums,
            DownloadServer downloadServer) {

        List<OfflineAlbum> realQVIAlbums = new ArrayList<OfflineAlbum>();
        for (int i = 0; i < downloadingQVIAlbums.size(); i++) {
            OfflineAlbum album = downloadingQVIAlbums.get(i);
            if (album == null) {
                continue;
            }
            boolean add2List = false;
            switch (downloadServer) {
                case QVI:
                    add2List = !isBlank(album.getAuthVrsVid()) && !album.isAdding();
                    break;
                case QSV:
                    add2List = !isBlank(album.getAuthVrsVid());
                    break;
            }
            if (add2List) {
                realQVIAlbums.add(downloadingQVIAlbums.get(i));
            }
        }
        return realQVIAlbums;
    }

    /**
     * The same vd is used for every album, and the output has one InputInfo per album in list
     * order; a null or empty list gives an empty list.
     */
    public static List<InputInfo> getDownloadInputInfos(List<OfflineAlbum> albums, int vd) {
        List<InputInfo> infos = new ArrayList<InputInfo>();
        if (albums != null && albums.size() > 0) {
            for (OfflineAlbum a : albums) {
                LogUtils.d("AlbumUtils", "getDownloadInputInfos->>>" + a.name + ",tvQid=" + a.tvQid);
                InputInfo input = createInputInfo(a, vd);
                infos.add(input);
            }
        }
        return infos;
    }

    /**
     * The key "tvQid_vd" is the form that parseVideoKey reads back. The file path is chosen in
     * this order: the album's own file name, as is when the album is completed and with ".temp"
     * added otherwise; then the last segment of its qvi file name; otherwise a generated name. For
     * example, path "/x/", qpId "a", tvQid "b", definite "2" and vd 4 give "/x/a-b-2-4.qvi".
     */
    public static InputInfo createInputInfo(OfflineAlbum album, int vd) {
        if (album == null) {
            LogUtils.d("AlbumUtils", "album is null.");
            return null;
        }

        InputInfo input = new InputInfo();
        input.setKey(album.tvQid + "_" + vd);
        String fileName = album.getPath() + album.qpId + "-" + album.tvQid + "-" + album.getDefinite() + "-" + vd + ".qvi";
        if (!isBlank(album.getFileName())) {
            if (album.isCompleted()) {
                fileName = album.getPath() + album.getFileName();
            } else {
                fileName = album.getPath() + album.getFileName() + ".temp";
            }
        } else if (!isBlank(album.getQviFileName())) {
            //如果qvi文件名存在，使用qvi文件名
            fileName = album.getPath() + AlbumUtils.extractFileName(album.getQviFileName());
        }
        LogUtils.d("AlbumUtils", "getFileName->>> file name is " + fileName);
        input.setFilePath(fileName);

        return input;
    }

    /**
     * Sends one notification per album according to its state, tested in the order adding,
     * waiting, downloading, paused, completed, error; an album in none of these states gets no
     * notification. Paused albums are reported with a null error, and all others with
     * TaskError.NONE.
     */
    public static void notifyAlbums(List<OfflineAlbum> checkedAlbums,
            OperationListener operationListener) {

        if (checkedAlbums != null) {
            for (OfflineAlbum album : checkedAlbums) {
                if (album == null) {
                    continue;
                }
                LogUtils.d("Downloader", "notifyAlbum(),status" + album.getStatus().getStatus());
                if (album.isAdding()) {
                    StorageUtils.notifyAddResult(album, TaskError.NONE, operationListener);
                } else if (album.isWaiting()) {
                    StorageUtils.notifyWaitingResult(album, TaskError.NONE, operationListener);
                } else if (album.isDownloading()) {
                    StorageUtils.notifyStartResult(album, TaskError.NONE, operationListener);
                } else if (album.isPaused()) {
                    StorageUtils.notifyPauseResult(album, null, operationListener);
                } else if (album.isCompleted()) {
                    StorageUtils.notifyOperationDone(TaskStatus.COMPLETED,
                            TaskOperation.UPDATE_PROGRESS, TaskError.NONE, album, operationListener);
                } else if (album.isError()) {
                    StorageUtils.notifyOperationDone(TaskStatus.ERROR, TaskOperation.NONE,
                            TaskError.NONE, album, operationListener);
                }
            }
        }
    }

    /**
     * Second stage of authorisation: the m3u8 data for the album's tvQid and vid is loaded
     * asynchronously. The failure path mirrors authAlbum, except that it reports through
     * onAlbumResumed. On success the vid chosen for the album's definition is checked; for ADD,
     * START and QUERY a different vid makes the method call itself again with that vid, which
     * stops once the returned vid matches. Nothing is reported when the response has no m3u8 data
     * or no vid list.
     */
    private static void playAuth(final OfflineAlbum album, final ActionType authType,
            final OfflineAlbumDbHelper downloader, String vrsUuid, String cookie,
            final AlbumOperationCallback albumOperationCallback,
            final List<OfflineAlbum> allAlbums) {

        LogUtils.d("Downloader",
                "playAuth, " + ", m3u8FromTvidVid(): " + "album tvQid=" + album.tvQid
                        + ",album vid=" + album.vid + ",uuid= " + vrsUuid
                        + ", cookie: ***");

        final ActionType authType2 = authType;
        VrsHelper.m3u8FromTvidVid.loadAsync(new IVrsCallback() {
            @Override
            public void onException(ApiException e) {
                LogUtils.e("Downloader", "playAuth, getM3u8FromTvidVid(), "
                        + "onException code=" + e.getCode());
                if (album != null) {
                    OfflineAlbum a = findSeriesAlbum(album.qpId, album.order, allAlbums);
                    if (authType2 != ActionType.ADD && authType2 != ActionType.QUERY) {
                        if (a != null && !a.isError()) {
                            // update db
                            downloader.updateStatus(a, OfflineAlbum.Status.ERROR.getStatus());
                        }
                    }

                    if (albumOperationCallback != null) {
                        DownloadErrorStatus errorStatus = new DownloadErrorStatus(e, authType2);
                        albumOperationCallback.onAlbumResumed(a, authType2, errorStatus);
                    }
                }
            }

            @Override
            public void onSuccess(ApiResult obj) {
                ApiResultM3u8 apiResult = (ApiResultM3u8)obj;
                M3u8Info m3u8Info = apiResult.data;
                if (m3u8Info != null && m3u8Info.vidl != null) {
                    // realDefinite must hold decimal integer text here, since Integer.valueOf
                    // throws on anything else.
                    String expectedVid = m3u8Info.getVid(Integer.valueOf(album.realDefinite));
                    // With no vid for the current definition, autoMatchStream picks another
                    // stream. The album's own definite is kept only when that returns null, and
                    // the choice is stored in realDefinite before the vid is looked up.
                    if (StorageUtils.isEmpty(expectedVid)){
                        String definite = album.getDefinite();
                        String realDefinite = autoMatchStream(m3u8Info, definite);
                        if (realDefinite != null) {
                            definite = realDefinite;
                        }
                        realDefinite = definite;
                        album.realDefinite = definite;
                        String vid = m3u8Info.getVid(Integer.valueOf(realDefinite));
                        LogUtils.d("Downloader",  "default vid=" + m3u8Info.vd
                                + ",expected vid=" + album.getDefinite() + ",real vid=" + realDefinite);
                        // For these action types the lookup is repeated with the newly chosen vid,
                        // and this response is dropped by the return. For other action types
                        // processing goes on with the current response.
                        if (ActionType.ADD == authType2 || authType2 == ActionType.START || authType2 == ActionType.QUERY) {
                            album.vid = vid;
                            playAuth(album, authType2, downloader, vrsUuid, cookie, albumOperationCallback, allAlbums);
                            return;
                        }
                    } else if (!expectedVid.equals(m3u8Info.vid)) {
                        if (ActionType.ADD == authType2 || authType2 == ActionType.START || authType2 == ActionType.QUERY) {
                            album.vid = expectedVid;
                            playAuth(album, authType2, downloader, vrsUuid, cookie, albumOperationCallback, allAlbums);
                            return;
                        }
                    }
                    // The returned vid is saved and persisted only once, while no auth vid is
                    // stored yet, and never for ADD or QUERY, which only probe.
                    if (StorageUtils.isEmpty(album.getAuthVrsVid()) && authType2 != ActionType.ADD && authType2 != ActionType.QUERY) {
                        // 保存鉴权得到的vid
                        album.setAuthVrsTvId(m3u8Info.vid);
                        album.setAuthVrsVid(m3u8Info.vid);
                        downloader.updateVrsIds(album);
                    } 
                    LogUtils.d("AlbumUtils", "handlePlayCheckSuccess->authType=" + authType2
                            + "realDefinite=" + album.realDefinite + ",defDefinition="
                            + album.getDefinite());

                    // For ADD, a definition that was switched during matching is written back to
                    // the database, so later requests use the stream that exists.
                    if (authType2 == ActionType.ADD && album.realDefinite != null
                            && !album.realDefinite.equals(album.getDefinite())) {
                        downloader.updateDefinite(album, album.realDefinite);
                    }
                    
                    LogUtils.d("Downloader", "playAuth:vrsVid=" + m3u8Info.vid);
                    
                    // The callback takes a list, so the single album is wrapped in one.
                    List<OfflineAlbum> downloadingQVIAlbums = new ArrayList<OfflineAlbum>();
                    downloadingQVIAlbums.add(album);  // this album is only one
                    if (albumOperationCallback != null) {
                        albumOperationCallback.onPlaylistReady(downloadingQVIAlbums, m3u8Info, authType2);
                    }
                    LogUtils.d("Downloader",
                            "playAuth, , " + "m3u8FromTvidVid(): " + "vid=" + m3u8Info.vid
                                    + ",vd=" + m3u8Info.vd + "uuid= " + vrsUuid + ", cookie: ***");
                }
            }
        }, album.tvQid, album.vid, vrsUuid, cookie);
    }
    
    /**
     * Each listed vid is logged first. definite must be decimal integer text, or Integer.valueOf
     * throws. The highest flag m3u8Info reports for vd is taken, and when there is none its lowest
     * flag is used, turned into text. The method returns null only when m3u8Info is null.
     */
    private static String autoMatchStream(M3u8Info m3u8Info, String definite) {
        if (m3u8Info != null && m3u8Info.vidl != null) {
            for (Vid vid : m3u8Info.vidl) {
                LogUtils.d("Downloader", "autoMatchStream(), " + (vid != null ? "vd=" + vid.vd + ",vid=" + vid.vid : "null"));
            }
        }
        
        String realDefinite = null;
        if (m3u8Info != null) {
            int vd = Integer.valueOf(definite);
            Object highest = m3u8Info.getHighestVidFlag(vd);
            realDefinite = highest == null ? null : "" + highest;
            if (realDefinite == null) {
                realDefinite = "" + m3u8Info.getLowestVidFlag(vd); 
            }
        }
        return realDefinite;
        
    }
    
    // 构造用于发送给service的String
    public static String buildOperationJson(List<OfflineAlbum> checkedAlbums,
            OperationType operationType) {
        String jsonStr = null;
        switch (operationType) {
            case OP_ADD:
                jsonStr = buildAddJson(checkedAlbums);
                break;
            case OP_START:
                jsonStr = buildStartJson(checkedAlbums);
                break;
            case OP_PAUSE:
                jsonStr = buildDeleteJson(checkedAlbums);
                break;
            case OP_DEL:
                jsonStr = buildDeleteJson(checkedAlbums);
                break;
            default:
                jsonStr = buildAddJson(null);
                break;
        }
        return jsonStr;
    }

    /**
     * A null list is accepted here, and the result then still carries the "task" key with an
     * array.
     */
    private static String buildAddJson(List<OfflineAlbum> checkedAlbums) {
        JSONObject mainJson = new JSONObject();
        JSONArray array = new JSONArray();
        try {            
            if (checkedAlbums != null) {
                for (OfflineAlbum album : checkedAlbums) {
                    // 专辑不写入数组
                }
            }
            mainJson.put("task", array);

        } catch (Exception e) {
            LogUtils.d("Downloader", e.toString());
        }

        return mainJson.toString();
    }

    private static String buildStartJson(List<OfflineAlbum> checkedAlbums) {
        JSONObject mainJson = new JSONObject();
        JSONArray array = new JSONArray();
        // A null list makes the loop throw; the exception is logged and the bare "{}" is returned,
        // because the put is never reached.
        try {
            for (OfflineAlbum album : checkedAlbums) {
                // 专辑不写入数组
            }
            mainJson.put("task", array);
        } catch (Exception e) {
            LogUtils.d("Downloader", e.toString());
        }

        return mainJson.toString();
    }

    private static String buildDeleteJson(List<OfflineAlbum> checkedAlbums) {
        JSONObject mainJson = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // With a null list the put is skipped, so the result is "{}" with no "task" key.
            if (checkedAlbums != null) {
                for (OfflineAlbum album : checkedAlbums) {
                    // 专辑不写入数组
                }
                mainJson.put("task", array);
            }

        } catch (Exception e) {
            LogUtils.d("Downloader", e.toString());
        }
        return mainJson.toString();
    }

    // 返回Task对象
    public static DefaultTaskDetail createTask(OfflineAlbum album, boolean isChecked) {
        List<OfflineAlbum> albums = new ArrayList<OfflineAlbum>();
        albums.add(album);
        DefaultTaskDetail task = new DefaultTaskDetail();
        task.setType(OperationType.OP_ADD);
        task.setAlbum(album);
        task.setAlbumList(albums);
        task.setSelected(isChecked);

        return task;
    }

    /**
     * Scans every volume that is not exactly in the "unmounted" state; other states are scanned.
     * For each one it makes sure a fixed subfolder exists and collects its .qvi files into a map
     * keyed by file name, where each value holds the parent directory and the file size. When the
     * same name is found on two volumes, the larger file wins: "x.qvi" of 100 bytes on one volume
     * and 300 bytes on another keeps the 300-byte entry. A null volume list gives an empty map.
     */
    public static HashMap<String, LabelCountHolder> getTasksFromDevice(Context context) {
        HashMap<String, LabelCountHolder> tasks = new HashMap<String, LabelCountHolder>();
        VolumeInfo[] volumes = LocalStorageManager.getInstance(context).getVolumeList2();
        LogUtils.d("TaskUtils", "getTaskFromDevice->>>volume list is " + volumes);
        
        if (volumes == null) {
            return tasks;
        }
        
        for (VolumeInfo volume : volumes) {
            if (volume != null) {
                LogUtils.d("TaskUtils", volume.getPath() + " mount state:" + volume.getMountState());
            }
            
            // Null volumes are skipped here as well as in the log line above, so getPath is never
            // called on null.
            if (volume == null || "unmounted".equals(volume.getMountState())) {
                continue;
            }

            LogUtils.d("TaskUtils", "getTaskFromDevice->>>volume path " + volume.getPath());
            // The folder is created before listing so that getTasksFiles finds an existing
            // directory on every mounted volume.
            String path = volume.getPath() + "/iqiyi";
            StorageUtils.checkAndCreateFolder(path);

            File[] qviFiles = getTasksFiles(path);

            File qviFile = null;

            LabelCountHolder tempTask = null;
            if (qviFiles != null) {
                for (int i = 0; i < qviFiles.length; ++i) {
                    qviFile = qviFiles[i];
                    String taskId = qviFile.getName();
                    tempTask = createLabelCountHolder(qviFile);

                    LabelCountHolder task = tasks.get(taskId);
                    if (task == null) {
                        tasks.put(taskId, tempTask);
                    } else {
                        // On equal sizes the entry found first is kept.
                        if (task.getByteCount() < tempTask.getByteCount()) {
                            tasks.put(taskId, tempTask);
                        }
                    }

                    LogUtils.d("TaskUtils", "getTaskFromDevice->>>taskId=" + taskId + ",path="
                            + tempTask.getLabel() + ",downloadLen=" + tempTask.getByteCount());
                }
            }
        }

        return tasks;
    }
    
    /**
     * The label is the file's parent directory, which syncTaskPaths later uses as the album path,
     * and the count is the file length in bytes. A null file gives null.
     */
    private static LabelCountHolder createLabelCountHolder(File qviFile) {
        if (qviFile != null) {
            LabelCountHolder task = new LabelCountHolder();
            task.setLabel(qviFile.getParent());
            task.setByteCount(qviFile.length());
            return task;
        }
        
        return null;
    }

    /**
     * The argument named tvQid is used as a directory path. A path that does not exist or is not a
     * directory gives null, as can listFiles itself. The filter accepts any name containing ".qvi"
     * anywhere, so "a.qvi.temp" matches as well as "a.qvi".
     */
    private static File[] getTasksFiles(String tvQid) {
        LogUtils.d("TaskUtils", "getQviFiles(),path is " + tvQid);
        File file = new File(tvQid);
        if (file.exists() && file.isDirectory()) {
            File[] qviFiles = file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    if (name != null && name.lastIndexOf(".qvi") != -1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            return qviFiles;
        }
        return null;
    }

}
