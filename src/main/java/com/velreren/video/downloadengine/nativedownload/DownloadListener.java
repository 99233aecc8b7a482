/*
 * BaseDownloader's engineListener implements it and passes each report to every downloader, which
 * matches the key against its own albums. HttpDownloadTask calls it on its download thread.
 */
package com.velreren.video.downloadengine.nativedownload;

import java.util.List;

/**
 * Receives the reports of downloads: their progress, their end (state COMPLETED), their errors, and the results of
 * a delete.
 */
public interface DownloadListener {
    void onStateChange(DownloadResult result);

    void onProgress(DownloadResult result);

    void onError(DownloadResult result);

    void onDeleteDone(List<DownloadResult> removedTasks, List<DownloadResult> failedTasks);
}
