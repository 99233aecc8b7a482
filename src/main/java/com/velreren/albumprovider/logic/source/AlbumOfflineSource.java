/*
 * Serves the offline-download channel by forwarding each call to the OfflineDownloader from
 * DownloaderHolder. The downloader is looked up again on every call, so one that becomes available
 * after this object is built is picked up. When it is absent, most asynchronous operations report
 * TaskError.UNINITIALIZED or an empty result through StorageUtils, using a listener from
 * createCallback. That listener reposts the result to the main thread and notifies this
 * Observable's observers. Synchronous queries fall back to null, 0, an empty string or NOT_TASK.
 */
package com.velreren.albumprovider.logic.source;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IOfflineSource;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.logic.set.AlbumOfflineSet;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TwoLevelTag;
import com.velreren.video.downloader.TaskRequest;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.offline.OfflineDownloader;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Extends java.util.Observable so that fallback results can reach the same observers that
 * addObserver also registers with the downloader.
 */
public class AlbumOfflineSource extends Observable implements IOfflineSource {
    private String channelName;
    /**
     * Bound to the main looper, so observer notifications from createCallback run on the main
     * thread whatever thread reported the result.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlbumOfflineSource() {
        channelName = AlbumProviderApi.getLanguages().getOfflineName();
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public Tag getDefaultTag() {
        // The same constant tag is built anew on each call; only its third value differs from the
        // favourites and play-history default tags.
        return new Tag("0", "全部", "-109", QLayoutKind.PORTRAIT);
    }

    @Override
    public boolean isSimulcast() {
        return false;
    }

    @Override
    public IAlbumSet getAlbumSet(String baseAlbumId) {
        return new AlbumOfflineSet();
    }

    @Override
    public void add(Album album, String path) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.addAlbum(album, path);
        } else {
            // There is no downloader to report through, so the UNINITIALIZED add result reaches
            // observers only through this object's own Observable.
            StorageUtils.notifyAddResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    /**
     * Each call builds a new listener; the listener keeps no state of its own, and its only job is
     * to move the finished request onto the main thread and broadcast it.
     */
    private OperationListener createCallback() {
        return new OperationListener() {

            @Override
            public void onOperationDone(final TaskRequest request) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // setChanged must come first, because Observable.notifyObservers does
                        // nothing unless the changed flag is set; notifyObservers clears the flag
                        // again after notifying.
                        setChanged();
                        notifyObservers(request);
                    }
                });
            }
        };
    }

    @Override
    public void add(List<Album> album, String path) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // This is the list variant of add; it takes the same fallback path as the single-album
            // add.
            downloader.addAlbums(album, path);
        } else {
            StorageUtils.notifyAddResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void start(Album album) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Starts one album; start() with no argument resumes every task instead.
            downloader.startDownload(album);
        } else {
            StorageUtils.notifyStartResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void pause(Album album) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.pauseAlbum(album);
        } else {
            StorageUtils.notifyPauseResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void pause(List<Album> albums) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.pauseAlbums(albums);
        } else {
            StorageUtils.notifyPauseResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void delete(Album album) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.deleteAlbum(album);
        } else {
            // The boolean passed to the delete notification is false in both delete fallbacks.
            StorageUtils.notifyDeleteResult(null, TaskError.UNINITIALIZED, false, createCallback());
        }
    }

    @Override
    public void deleteAll() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.deleteAll();
        } else {
            StorageUtils.notifyDeleteResult(null, TaskError.UNINITIALIZED, false, createCallback());
        }
    }

    @Override
    public List<OfflineAlbum> getTasks() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.getDownloadingList();
        } else {
            StorageUtils.notifyTaskListDone(0, 0, null, createCallback());
        }
        return null;
    }

    @Override
    public boolean isDownloading() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.isDownloading();
        }
        return false;
    }

    /**
     * Registers the observer with this Observable and, if present, with the downloader. An
     * observer added while the downloader is absent stays registered here only, even after the
     * downloader appears.
     */
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.addObserver(observer);
        }
    }

    @Override
    public void deleteObserver(Observer o) {
        // Removal mirrors addObserver: the observer is dropped here and from the downloader if one
        // exists at the time of the call.
        super.deleteObserver(o);
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.deleteObserver(o);
        }
    }

    @Override
    public void deleteAllObservers() {
        // Clears observers on both sides, using Observable.deleteObservers and the downloader's
        // deleteObservers.
        super.deleteObservers();
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.deleteObservers();
        }
    }

    @Override
    public String getLocalVideoUrl(String vrs) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.getLocalVideoUrl(vrs);
        }
        // An empty string, not null, means no local file when there is no downloader;
        // getLocalUrlWithPlayOrder follows the same rule.
        return "";
    }

    @Override
    public String getLocalUrlWithPlayOrder(String vrs, int playOrder) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.getLocalUrlWithPlayOrder(vrs, playOrder);
        }
        return "";
    }

    @Override
    public void updateAlbumsStatusAsync() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Without a downloader nothing happens and no notification is sent, unlike the episode
            // variant below.
            downloader.updateAlbumsStatusAsync();
        }
    }

    @Override
    public void getAlbumAsync(String vrs, int albumOrder, ISceneActionData actionData) {
    }

    @Override
    public double getStorageSpace(StorageUtils.StorageUnit unit, int storageIndex) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.getStorageSize(unit, storageIndex);
        }
        // Reports 0 in the requested unit when there is no downloader.
        return 0;
    }

    @Override
    public void closeDb() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Delegates to the downloader's release; with no downloader it is a no-op.
            downloader.release();
        }
    }

    @Override
    public Album getAlbumWithVrs(String vrs, int albumOrder) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.getAlbum(vrs, albumOrder);
        }
        return null;
    }

    /**
     * Results arrive asynchronously; without a downloader an empty list with zero counts is
     * notified at once through createCallback.
     */
    @Override
    public void getAllAlbumAsync(int sortType, int status) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.reloadAlbums(sortType, status);
        } else {
            StorageUtils.notifyTaskListDone(0, 0, null, createCallback());
        }
    }

    @Override
    public void setCookie(String cookie) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // The cookie is handed straight to the downloader and not kept here, so a cookie set
            // while the downloader is absent is lost; setUid behaves the same way.
            downloader.setCookie(cookie);
        }
    }

    @Override
    public void getEpisodesAsync(String vrs, int sortType, int status) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.loadEpisodes(vrs, sortType, status);
        } else {
            // The empty episode-list notification carries an empty id and zero counts rather than
            // the requested vrs.
            StorageUtils.notifyEpisodeListDone("", 0, 0, null, createCallback());
        }
    }

    @Override
    public void updateEpisodesStatusAsync(String vrs) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.updateEpisodesStatusAsync(vrs);
        } else {
            OperationListener listener = createCallback();
            if (listener != null) {
                // Reports an ERROR status with operation NONE and error UNINITIALIZED, with no
                // request attached.
                StorageUtils.notifyOperationDone(TaskStatus.ERROR, TaskOperation.NONE, TaskError.UNINITIALIZED, null, listener);
            }
        }
    }

    @Override
    public void deleteEpisodes(String vrs) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Removes by vrs through the downloader's string overload; the fallback notifies an
            // empty task list rather than a delete result.
            downloader.deleteAlbum(vrs);
        } else {
            StorageUtils.notifyTaskListDone(0, 0, null, createCallback());
        }
    }

    @Override
    public TaskStatus getEpisodesStatus(String vrs) {
        // NOT_TASK is the default, so a missing downloader looks the same as an id with no task;
        // the Context overload below follows the same rule.
        TaskStatus status = TaskStatus.NOT_TASK;
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            status = downloader.getTaskStatus(vrs);
        }
        return status;
    }

    @Override
    public int getEpisodesProgress(String vrs) {
        // Progress defaults to 0 when there is no downloader.
        int progress = 0;
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            progress = downloader.getEpisodesProgress(vrs);
        }
        return progress;
    }

    @Override
    public List<OfflineAlbum> getEpisodes(String vrs) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        // Starts as an empty list so callers get an empty list, not null, when there is no
        // downloader; otherwise the downloader's list is returned in its place.
        List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
        if (downloader != null) {
            list = downloader.getEpisodes(vrs);
        }
        return list;
    }

    @Override
    public void add(Album album, String dir, String filePath) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // These overloads take a directory and a file path, and use the downloader's
            // addAlbumToPath and addAlbumsToPath instead of addAlbum and addAlbums.
            downloader.addAlbumToPath(album, dir, filePath);
        } else {
            StorageUtils.notifyAddResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void add(List<Album> albums, String dir, String filePath) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.addAlbumsToPath(albums, dir, filePath);
        } else {
            StorageUtils.notifyAddResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void getAlbumSize(Album album, String dir, ISceneActionData actionData) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.fetchAlbumSize(album, dir, actionData);
        } else {
            // The size fallback reports to actionData directly instead of going through the
            // observers.
            StorageUtils.notifyAlbumSizeException(actionData);
        }
    }

    @Override
    public int getSpeed() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            return downloader.getSpeed();
        }
        return 0;
    }

    @Override
    public void start() {
        OfflineDownloader downloader = DownloaderHolder
                .getInstance().getOfflineDownloader();
        if (downloader != null) {
            // Resumes every task; the fallback reports UNINITIALIZED the same way as start(Album).
            downloader.resumeAll();
        } else {
            StorageUtils.notifyStartResult(null, TaskError.UNINITIALIZED, createCallback());
        }
    }

    @Override
    public void stop() {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Pauses every task; unlike pause(Album), it sends no notification when there is no
            // downloader.
            downloader.pauseAll();
        }
    }

    @Override
    public OfflineAlbum getAlbum(String vrs, int albumOrder) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Delegates to the downloader's getEpisode, so this returns the single episode at
            // albumOrder for vrs.
            return downloader.getEpisode(vrs, albumOrder);
        }
        return null;
    }

    @Override
    public boolean changePath(Album album, String dir) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Returns the downloader's changePath2 result; with no downloader it returns true.
            return downloader.changePath2(album, dir);
        }
        return true;
    }

    @Override
    public TaskStatus getEpisodesStatus(String vrs, Context context) {
        TaskStatus status = TaskStatus.NOT_TASK;
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            status = downloader.getTaskStatusInContext(vrs, context);
        }
        return status;
    }

    @Override
    public OfflineAlbum getAlbum(String qpid) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Looks the album up by tv qid.
            return downloader.findAlbumByTvQid(qpid);
        }
        return null;
    }

    @Override
    public List<TwoLevelTag> getMultiTags() {
        return null;
    }

    @Override
    public void getTags(ITagCallback callback) {

    }

    @Override
    public Tag getDefaultMultiTag() {
        return null;
    }

    @Override
    public IAlbumSet getAlbumSet(Tag tag) {
        // The tag is ignored; the result is the same as getAlbumSet(String).
        return new AlbumOfflineSet();
    }

    @Override
    public IAlbumSet getSearchAlbumSet(Tag tag) {
        return null;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public Album getAlbumWithVrs(String s) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            // Uses the same tv-qid lookup as getAlbum(String), so the single argument is matched
            // as a tv qid.
            return downloader.findAlbumByTvQid(s);
        }
        return null;
    }

    @Override
    public void setUid(String uid) {
        OfflineDownloader downloader = DownloaderHolder.getInstance()
                .getOfflineDownloader();
        if (downloader != null) {
            downloader.setUid(uid);
        }
    }

}
