/*
 * Adapts the weekend-cinema offline downloader to the IWeekendSource interface, so callers can
 * queue, start, pause, delete and query album downloads through one channel-like object. Each
 * download method fetches the downloader from the DownloaderHolder singleton on every call. When
 * that downloader is null, the method does nothing or returns a fallback (null, false, 0, 0.0 or
 * an empty string), so calls made before a downloader is held are dropped without any error. The
 * only state kept here is the channel name, read once at construction. Episode, tag, search and
 * path-change methods do nothing or return fixed values, so this source works at album level only.
 */
package com.velreren.albumprovider.logic.source;

import android.content.Context;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.base.IWeekendSource;
import com.velreren.albumprovider.logic.set.AlbumWeekendSet;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TwoLevelTag;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.offline.WeekendCinemaDownloader;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.List;
import java.util.Observer;

public class AlbumWeekendSource implements IWeekendSource {
    /**
     * Channel name
     */
    private String channelName;

    public AlbumWeekendSource() {
        // The name is read once here, so a later change to AlbumProviderApi's languages is not
        // reflected by getChannelName.
        channelName = AlbumProviderApi.getLanguages().getWeekendName();
    }

    @Override
    public IAlbumSet getAlbumSet(String channelId) {
        // channelId is ignored, and every call builds a new, separate AlbumWeekendSet; callers
        // that need one shared set must keep the returned instance.
        return new AlbumWeekendSet();
    }

    @Override
    public String getChannelId() {
        // This source has no channel id, so callers must handle null here and from getDefaultTag.
        return null;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public Tag getDefaultTag() {
        return null;
    }

    @Override
    public boolean isSimulcast() {
        return false;
    }

    /**
     * 添加下载任务
     *
     * @param album      专辑详细信息
     * @param resourceDir 指定存放路径
     */
    @Override
    public void add(Album album, String resourceDir) {
        // The downloader is looked up on each call rather than cached, so a downloader placed in
        // the holder later is used. With none present, the album is simply not queued.
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            downloader.addAlbum(album, resourceDir);
        }
    }

    /**
     * 添加下载任务
     *
     * @param albums 专辑详细信息列表
     * @param resourceDir 指定存放路径
     */
    @Override
    public void add(List<Album> albums, String resourceDir) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The whole list is handed over in one downloader call rather than album by album.
            downloader.addAlbums(albums, resourceDir);
        }
    }

    /**
     * Both overloads that take a saveName do nothing, so only the two-argument add methods queue
     * downloads.
     */
    @Override
    public void add(Album album, String downloadPath, String saveName) {
    }

    @Override
    public void add(List<Album> albums, String downloadPath, String saveName) {
    }

    /**
     * 启动一个专辑下载任务
     *
     * @param album    专辑详细信息
     */
    @Override
    public void start(Album album) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Starting an album is delegated to the downloader's resumeAlbum.
            downloader.resumeAlbum(album);
        }
    }

    /**
     * 暂停一个专辑下载任务
     *
     * @param album    专辑详细信息
     */
    @Override
    public void pause(Album album) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            downloader.pauseAlbum(album);
        }
    }

    @Override
    public void pause(List<Album> albums) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The list is passed to the downloader in one call, as with the list form of add.
            downloader.pauseAlbums(albums);
        }
    }

    /**
     * 删除一个专辑下载任务
     *
     * @param album    专辑详细信息
     */
    @Override
    public void delete(Album album) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            downloader.deleteAlbum(album);
        }
    }

    /**
     * 删除所有专辑下载任务
     */
    @Override
    public void deleteAll() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            downloader.deleteAll();
        }
    }

    /**
     * Get all the tasks
     *
     * @return List tasks
     */
    @Override
    public List<OfflineAlbum> getTasks() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // With no downloader the result is null rather than an empty list, so callers must
            // check for null before iterating.
            return downloader.getAlbumsCopy();
        }

        return null;
    }

    /**
     * Whether a download is in progress
     *
     * @return True if it is doing otherwise false
     */
    @Override
    public boolean isDownloading() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Without a downloader this reports false, so an absent downloader looks the same as
            // an idle one.
            return downloader.isDownloading();
        }

        return false;
    }

    /**
     * 设置下载任务监听器
     *
     * @param observer
     */
    @Override
    public void addObserver(Observer observer) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The observer is registered on the downloader instance held at this moment; if the
            // holder later gives a different instance, the observer is not registered on it.
            downloader.addObserver(observer);
        }
    }

    /**
     * 移除下载任务监听器
     *
     * @param observer
     */
    @Override
    public void deleteObserver(Observer observer) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            downloader.deleteObserver(observer);
        }
    }

    /**
     * 移除所有下载任务监听器
     */
    @Override
    public void deleteAllObservers() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            downloader.deleteObservers();
        }
    }

    /**
     * The episode-level methods that follow are inert: the update, fetch and delete calls do
     * nothing, status queries return null and progress is always 0.
     */
    @Override
    public void updateEpisodesStatusAsync(String albumId) {
    }

    @Override
    public void getEpisodesAsync(String albumId, int begin, int end) {
    }

    @Override
    public void deleteEpisodes(String albumId) {
    }

    @Override
    public TaskInfo.TaskStatus getEpisodesStatus(String albumId) {
        return null;
    }

    @Override
    public TaskInfo.TaskStatus getEpisodesStatus(String vrsTvid, Context context) {
        return null;
    }

    @Override
    public int getEpisodesProgress(String albumId) {
        return 0;
    }

    /**
     * Does nothing; to refresh albums, getAllAlbumAsync reloads the downloader's album list.
     */
    @Override
    public void updateAlbumsStatusAsync() {
    }

    @Override
    public List<OfflineAlbum> getEpisodes(String vrsTvid) {
        return null;
    }

    /**
     * 获取专辑本地播放地址
     *
     * @param doenloadLoc
     * @return Local vedio path
     */
    @Override
    public String getLocalVideoUrl(String doenloadLoc) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The fallback is an empty string, not null, so callers should test for an empty
            // result.
            return downloader.getLocalVideoUrl(doenloadLoc);
        }

        return "";
    }

    /**
     * According to the album's downloadLoad to getLocalUrl，such as name or tvid
     *
     * @param doenloadLoc album name or tvid
     * @param playOrder   current play oder
     * @return Local vedio path
     */
    @Override
    public String getLocalUrlWithPlayOrder(String doenloadLoc, int playOrder) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Same empty-string fallback as getLocalVideoUrl; playOrder is passed through
            // unchanged.
            return downloader.getLocalUrlWithPlayOrder(doenloadLoc, playOrder);
        }

        return "";
    }

    /**
     * Neither getAlbumAsync nor getAlbumSize invokes the given callback, so a caller waiting on it
     * gets no reply.
     */
    @Override
    public void getAlbumAsync(String albumId, int timeout, ISceneActionData sceneActionListener) {
    }

    @Override
    public void getAlbumSize(Album album, String downloadPath, ISceneActionData sceneActionCallback) {
    }

    /**
     * The speed is always reported as 0.
     */
    @Override
    public int getSpeed() {
        return 0;
    }

    /**
     * This method is empty; the downloader is stopped through closeDb, which calls the
     * downloader's stop.
     */
    @Override
    public void stop() {

    }

    @Override
    public OfflineAlbum getAlbum(String selectLoc, int playOrder) {
        // Always null, whatever selectLoc and playOrder are.
        return null;
    }

    @Override
    public boolean changePath(Album album, String newDir) {
        // Always reports that the path was not changed, and nothing is moved.
        return false;
    }

    /**
     * Play history
     *
     * @param vrsTvid
     * @param offset
     */
    @Override
    public void updatePlayHistory(String vrsTvid, int playOder, int offset) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Records history by tvid together with play order, whereas the two-argument overload
            // keys it by downloadLoc.
            downloader.updateHistory(vrsTvid, playOder, offset);
        }
    }

    /**
     * Play history
     *
     * @param downloadLoc
     * @param offset
     */
    @Override
    public void updatePlayHistory(String downloadLoc, int offset) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Keyed by downloadLoc through updateHistoryByName, without a play order.
            downloader.updateHistoryByName(downloadLoc, offset);
        }
    }

    @Override
    public void setDayForDelete(int days) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // days is forwarded as-is to setKeepDays, with no range check in this class.
            downloader.setKeepDays(days);
        }
    }

    @Override
    public void setDownloadActionCallback(ISceneActionData sceneDownloaderActionCallback) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The callback goes to the current downloader instance only; with no downloader it is
            // dropped and not kept for later.
            downloader.setSceneListener(sceneDownloaderActionCallback);
        }
    }

    @Override
    public List<TwoLevelTag> getMultiTags() {
        // The tag and search members below return null or do nothing, so this source offers no tag
        // browsing or search.
        return null;
    }

    @Override
    public void getTags(ITagCallback tagcallback) {

    }

    @Override
    public Tag getDefaultMultiTag() {
        return null;
    }

    @Override
    public IAlbumSet getAlbumSet(Tag tag) {
        return null;
    }

    @Override
    public IAlbumSet getSearchAlbumSet(Tag tag) {
        return null;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    /**
     * Get the available storage space
     *
     * @param unit - StorageUtils.StorageUnit
     * @param size - Reserved space size
     * @return Available storage space
     */
    @Override
    public double getStorageSpace(StorageUtils.StorageUnit unit, int size) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // size is forwarded as the reserved space. The 0.0 fallback cannot be told apart from
            // storage that is truly full.
            return downloader.getStorageSize(unit, size);
        }

        return 0.0;
    }

    /**
     * stop the downloader and close the db
     */
    @Override
    public void closeDb() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Nothing here removes the downloader from DownloaderHolder, so later calls on this
            // source still reach the stopped instance.
            downloader.stop();
        }
    }

    @Override
    public void start() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Unlike start(Album), which resumes one album, this calls the downloader's startTask
            // with no album given.
            downloader.startTask();
        }
    }

    @Override
    public Album getAlbumWithVrs(String vrs, int playOrder) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Only this two-argument form consults the downloader; getAlbum(String) and
            // getAlbumWithVrs(String) always return null.
            return downloader.getAlbum(vrs, playOrder);
        }

        return null;
    }

    @Override
    public OfflineAlbum getAlbum(String vrs) {
        return null;
    }

    @Override
    public Album getAlbumWithVrs(String vrsTvid) {
        return null;
    }

    @Override
    public void getAllAlbumAsync(int timeout, int valueByType) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // timeout and valueByType are not used; the call only asks the downloader to reload
            // its album list.
            downloader.reloadAlbumList();
        }
    }

    @Override
    public void setUid(String uid) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The uid is forwarded unchanged and, like the cookie, is lost if no downloader is
            // held yet.
            downloader.setUid(uid);
        }
    }

    @Override
    public void pauseAll() {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // Pausing everything maps to the downloader's stopAll; unlike closeDb, it does not
            // call the downloader's stop.
            downloader.stopAll();
        }
    }

    @Override
    public void setCookie(String cookie) {
        WeekendCinemaDownloader downloader = DownloaderHolder.getInstance().getDownloader();
        if (downloader != null) {
            // The cookie is forwarded unchanged to the current downloader.
            downloader.setCookie(cookie);
        }
    }

}
