package com.velreren.video.downloader.callback;

import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.downloader.Constants.ActionType;
import com.velreren.video.downloader.model.DownloadErrorStatus;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.List;

/**
 * Callback for album operations
 *
 */
public interface AlbumOperationCallback {

    /**
     * media playlist response callback
     *
     * @param albums the result list
     * @param playlist the m3u8 info
     * @param type the type of adding,deleting,downloading,etc.
     */
    void onPlaylistReady(List<OfflineAlbum> albums, M3u8Info playlist, ActionType type);

    /**
     * resume call back
     *
     * @param e the error status
     */
    void onAlbumResumed(OfflineAlbum albums, ActionType type, DownloadErrorStatus e);

    /**
     * Pause call back
     *
     * @param e the error status
     */
    void onAlbumPaused(OfflineAlbum albums, ActionType type, DownloadErrorStatus e);
}
