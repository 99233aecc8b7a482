package com.velreren.albumprovider.base;

import android.content.Context;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.List;
import java.util.Observer;

public interface IOfflineSource extends IAlbumSource{

         /**
          * Queues a download of the album into the given directory; the overloads differ only in
          * taking a list and an explicit file name.
          */
         void add(final Album album, String directory);
         void add(final List<Album> albums, String directory);
         void add(final Album album, String directory, final String filename);
         void add(final List<Album> albums, String directory, final String filename);
         
         /**
          * Resumes or begins the download task of this album only; the no-argument start() acts on
          * the source as a whole.
          */
         void start(final Album album);
         
         void pause(final Album album);
         /**
          * @param albums
          */
         void pause(final List<Album> albums);
         /**
          * @param album
          */
         void delete(final Album album);
         
         /**
          * Removes every download task, unlike delete(Album), which removes one album's task.
          */
         void deleteAll();
         
         List<OfflineAlbum> getTasks();
        
         /**
          * True while any task of this source is downloading.
          */
         boolean isDownloading();
         
         /**
          * add observer of the download tasks
          * @param observer
          */
         void addObserver(final Observer observer);
         /**
          * Observers receive changes of the download tasks; remove them when the listener goes
          * away.
          */
         void deleteObserver(final Observer observer);
         void deleteAllObservers();
         
         /**
          * @param vrsInfo
          */
         String getLocalVideoUrl(String vrsInfo);
         
         /**
          * Find the URL of a local downloaded file with play order
          * 
          * @param name i.e the album name.
          * @param order i.e. the playing order.
          */
         String getLocalUrlWithPlayOrder(String name, int order);

         /**
          * Result arrives through the given callback rather than a return value; getAlbumWithVrs
          * is the blocking form.
          */
         void getAlbumAsync(String vrsInfo, int qipuid, ISceneActionData OnlineCallBack);
         Album getAlbumWithVrs(String vrsInfo, int qipuid);
         
        /**
         * Requests one page of all albums with listSize items per page; no result is returned
         * here.
         */
        void getAllAlbumAsync(int page, int listSize);
        
        /**
         * set cookie
         * @param cookie
         */
        void setCookie(String cookie);
        /**
         * @param uid
         */
        void setUid(String uid);
        
        /**
         * Free or used space of the storage, expressed in the given unit; type selects which
         * storage.
         */
        double getStorageSpace(StorageUtils.StorageUnit unit, int type);
        
        /**
         * Closes the backing database; call only when no further queries follow.
         */
        void closeDb();  
        
    public void getEpisodesAsync(String name, int page, int listSize);

    public void deleteEpisodes(String tvName);

    /**
     * Status of all episodes grouped under the given TV name; the Context overload takes an
     * explicit context.
     */
    public TaskInfo.TaskStatus getEpisodesStatus(final String tvName);
    
    public TaskInfo.TaskStatus getEpisodesStatus(final String tvName, final Context context);

    /**
     * Download progress of the episodes under the given TV name.
     */
    public int getEpisodesProgress(final String tvName);

    public List<OfflineAlbum> getEpisodes(String tvName);
    
    /**
     * Size is delivered through the callback, keyed by speedKey.
     */
    public void getAlbumSize(Album album, String speedKey, ISceneActionData OnlineCallBack);
        
    public int getSpeed();
    
    /**
     * Starts the source as a whole, as opposed to start(Album) for one task.
     */
    void start();
    
    void stop();
    /**
     * returns an offline album matching the given criteria
     * @param flag
     * @param cretrias 
     */
    OfflineAlbum getAlbum(String flag, int cretrias);
    
    /**
     * changes the storage path of the album's downloaded files
     */
    boolean changePath(Album album, String newStoragePath);
    
    /**
     * @param id
     */
    IAlbumSet getAlbumSet(String id);
    
    /**
     * @param qipuId
     */
    public Album getAlbumWithVrs(String qipuId);
    
    /**
     * @param vrs
     */
    OfflineAlbum getAlbum(String vrs);
    
    /**
     * mark to update album's status. 
     * <p>description: 使用多线程控制，不卡住UI线程</p>
     */
    void updateAlbumsStatusAsync();
    
    /**
     * <p>description: 使用多线程控制，不卡住UI线程 </p>
     */
    void updateEpisodesStatusAsync(String tvName);
}
