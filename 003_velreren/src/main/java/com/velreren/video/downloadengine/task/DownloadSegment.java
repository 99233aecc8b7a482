package com.velreren.video.downloadengine.task;

/**
 * One segment of a DownloadTask: the bytes already fetched and the size estimated for it.
 */
public class DownloadSegment {
    private final int realSize;
    private final long estimatedSize;

    public DownloadSegment(int realSize, long estimatedSize) {
        this.realSize = realSize;
        this.estimatedSize = estimatedSize;
    }

    public int getRealSize() {
        return realSize;
    }

    public long getEstimatedSize() {
        return estimatedSize;
    }
}
