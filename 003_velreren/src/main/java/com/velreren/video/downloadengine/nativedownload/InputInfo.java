package com.velreren.video.downloadengine.nativedownload;

/**
 * What the download engine is asked to fetch: the video key (tvQid + "_" + vd) and the file to
 * write.
 */
public class InputInfo {
    private String videoKey;
    private String filePath;

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
