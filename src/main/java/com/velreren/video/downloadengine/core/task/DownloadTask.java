/*
 * HttpDownloadTask implements it with a thread per start and a stop flag. Set the listener before
 * start, since every report goes to it.
 */
package com.velreren.video.downloadengine.core.task;

import com.velreren.video.downloadengine.nativedownload.DownloadListener;

/**
 * One download the engine runs: from start it reports to its listener until it completes, fails or is stopped.
 */
public interface DownloadTask {
    void setListener(DownloadListener listener);

    void start();

    void stop();

    /** Stops the task and deletes its file; true when the file is gone. */
    boolean deleteFile(String filePath);
}
