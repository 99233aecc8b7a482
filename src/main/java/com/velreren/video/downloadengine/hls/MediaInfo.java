/*
 * Immutable; MediaInfoRequest builds it from DownloadTask.getTotalSize, a long, so large streams
 * do not overflow.
 */
package com.velreren.video.downloadengine.hls;

/**
 * What a media info request found: the size of the stream, the sum of its segments' sizes.
 */
public class MediaInfo {
    private final long currentSize;

    public MediaInfo(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }
}
