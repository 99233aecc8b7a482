/*
 * Immutable. HttpLiveSource fills both sizes from the same HEAD answer, and HttpDownloadTask
 * advances file offsets by realSize.
 */
package com.velreren.video.downloadengine.task;

/**
 * One segment of a DownloadTask: where it is read from, its size and the size estimated for it.
 */
public class DownloadSegment {
    private final String url;
    /**
     * An int, as HttpURLConnection.getContentLength returns; sums of it are taken as long.
     */
    private final int realSize;
    private final long estimatedSize;

    public DownloadSegment(String url, int realSize, long estimatedSize) {
        this.url = url;
        this.realSize = realSize;
        this.estimatedSize = estimatedSize;
    }

    public String getUrl() {
        return url;
    }

    public int getRealSize() {
        return realSize;
    }

    public long getEstimatedSize() {
        return estimatedSize;
    }
}
