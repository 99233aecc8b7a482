/*
 * HttpLiveSource implements it; a null task means the source could not be read.
 */
package com.velreren.video.downloadengine.source;

import com.velreren.video.downloadengine.task.DownloadTask;

/**
 * Something a download task can be read from.
 */
public interface DownloadSource {
    DownloadTask getTask();
}
