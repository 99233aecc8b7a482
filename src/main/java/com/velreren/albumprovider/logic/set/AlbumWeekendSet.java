/*
 * Serves offline weekend-cinema albums one page at a time from the shared downloader.
 * loadDataAsync stores the requested page, page size and callback, registers this set as an
 * observer of the downloader and asks it to reload its album list. The downloader's notification
 * then arrives in update as a TaskRequest, which converts the album list, slices out the stored
 * page and reports it through the stored callback. Most of the other interface methods return
 * fixed values or do nothing.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.downloader.TaskRequest;
import com.velreren.video.downloader.offline.WeekendCinemaDownloader;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AlbumWeekendSet implements IAlbumSet, Observer {

    /**
     * page, pageSize and callback are written by loadDataAsync and read later by update when the
     * downloader answers, so a second load before that answer replaces them.
     */
    private int page = 1;
    private int pageSize = 0;
    private IAlbumCallback callback;
    /**
     * Counts the raw album list before conversion and filtering. It stays zero until a load
     * completes and is also returned by getSearchCount.
     */
    private int albumCount = 0;

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public String getTagName() {
        return null;
    }

    @Override
    public List<Tag> getTagList() {
        return null;
    }

    @Override
    public int getAlbumCount() {
        return albumCount;
    }

    @Override
    public QLayoutKind getLayoutKind() {
        return QLayoutKind.OFFLINE;
    }

    @Override
    public boolean isAggregation() {
        return false;
    }

    @Override
    public boolean isRunPlayList() {
        return false;
    }

    @Override
    public String getBackground() {
        return null;
    }

    @Override
    public void loadDataAsync(IChannelLabelsCallback ilable, Tag tag) {
    }

    @Override
    public void loadDataAsync(int page, int pageSize, IAlbumCallback iAbumCallback) {
        if (iAbumCallback == null) {
            throw new NullPointerException("A callback is needed for AlbumProvider");
        }

        this.page = page;
        this.pageSize = pageSize;
        callback = iAbumCallback;

        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        // Without a downloader, the request fails at once with the requested page number and
        // nothing is subscribed.
        if (downloader == null) {
            callback.onFailure(this.page, new ApiException("downloader is null!!!"));
            return;
        }
        // If reloadAlbumList notifies observers during the call, registering first is what lets
        // this set receive that result.
        downloader.addObserver(this);
        downloader.reloadAlbumList();
    }

    @Override
    public void loadDataAsync(int page, int pageSize, IVrsCallback<ApiResultChannelPlayList> iVrsCallback) {
    }

    @Override
    public IAlbumSet getSearchAlbumSet(Tag tab) {
        return null;
    }

    @Override
    public int getSearchCount() {
        return albumCount;
    }

    @Override
    public void update(Observable observable, Object data) {
        List albums;
        List<QAlbum> result;
        TaskOperation operation;


        TaskRequest task = (TaskRequest) data;
        TaskStatus status = task.getStatus();
        operation = task.getOperation();

        if (status == TaskStatus.GET_TASK_DONE || status == TaskStatus.ERROR || operation == TaskOperation.GET_TASK) {
            // answered once: this set stops observing the downloader
            observable.deleteObserver(this);
            if (status == TaskStatus.GET_TASK_DONE) {
                albums = task.getAlbums();
                if (albums == null) {
                    albums = new ArrayList<>();
                }

                albumCount = albums.size();
                result = QAlbum.loadOfflineAlbum(albums);
                if (callback == null) {
                    throw new NullPointerException("A callback is needed for AlbumProvider");
                }

                // deliver only the requested page of the offline albums
                int start = (page - 1) * pageSize;
                // With 15 albums, page 2 and pageSize 10, start is 10 and end is 20, clamped to
                // 15, giving subList(10, 15). A start equal to the size passes this check and
                // yields an empty page.
                if (start > result.size()) {
                    callback.onFailure(page, new ApiException("Data out of range."));
                    return;
                }
                int end = start + pageSize;
                if (end > result.size()) {
                    end = result.size();
                }
                // The filter runs after slicing, so a delivered page can hold fewer than pageSize
                // albums.
                callback.onSuccess(page, QAlbum.filter(result.subList(start, end)));
            } else if (operation == TaskOperation.GET_TASK) {
                callback.onFailure(page, new ApiException("request fail!!!"));
            }

        }

    }
}
