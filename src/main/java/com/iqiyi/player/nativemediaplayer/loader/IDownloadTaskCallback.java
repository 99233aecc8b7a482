package com.iqiyi.player.nativemediaplayer.loader;

/**
 * The callback a download task hands to the native loader (IDownloadTask.RegisterTaskCallback).
 */
public interface IDownloadTaskCallback {
}
