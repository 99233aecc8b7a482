/*
 * BaseDownloader's QUERY path implements it; on success it copies currentSize into totalLen before
 * reporting.
 */
package com.velreren.video.downloadengine.nativedownload;

/**
 * Receives the result of a media info fetch: the stream's size in the current size, or the error code.
 */
public interface FetchCallback {
    void onFetchSuccess(DownloadResult result);

    void onFetchFailed(DownloadResult result);
}
