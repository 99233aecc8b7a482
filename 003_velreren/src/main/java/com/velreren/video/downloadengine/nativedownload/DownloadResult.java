package com.velreren.video.downloadengine.nativedownload;

/**
 * The outcome the download engine reports for one video: its key (tvQid + "_" + vd) and total
 * length.
 */
public class DownloadResult {
    private String videoKey;
    private long totalLen;

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public long getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(long totalLen) {
        this.totalLen = totalLen;
    }
}
