/*
 * Carries the engine's request. HttpDownloadTask reads the URL and the file path, and copies the
 * key into every DownloadResult so BaseDownloader can match a result back to its album. taskType
 * has only a getter here.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.TaskId;

/**
 * What the download engine is asked to fetch: the video key (tvQid + "_" + vd), the stream's URL, the file to
 * write and the kind of request.
 */
public class InputInfo {
    private String key;
    private String url;
    private String filePath;
    private TaskId taskType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public TaskId getTaskType() {
        return taskType;
    }
}
