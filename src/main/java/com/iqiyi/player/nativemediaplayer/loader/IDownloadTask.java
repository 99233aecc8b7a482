/*
 * Defines one download's lifecycle (start, stop, pause, resume), its callback registration, and
 * speed, size and time readouts.
 */
package com.iqiyi.player.nativemediaplayer.loader;

public interface IDownloadTask {
    boolean Start();

    boolean Stop();

    boolean Pause();

    boolean Resume();

    boolean RegisterTaskCallback(IDownloadTaskCallback callback);

    long GetMeanSpeed();

    long GetSpeed();

    long GetFileSize();

    long GetDownloadSize();

    long GetDownLoadTime();
}
