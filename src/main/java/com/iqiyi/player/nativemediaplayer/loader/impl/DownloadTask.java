/*
 * Wraps a native download task handle. Each interface method forwards that handle to a matching
 * native method and returns the native result unchanged, with no state kept on the Java side. The
 * handle is set once in the constructor. ReSetNativeDownloadTask, which
 * DownloadCreator.DestroryTask calls, changes it to 0, and all later calls then pass 0.
 */
package com.iqiyi.player.nativemediaplayer.loader.impl;

import com.iqiyi.player.nativemediaplayer.loader.IDownloadTask;
import com.iqiyi.player.nativemediaplayer.loader.IDownloadTaskCallback;

public class DownloadTask implements IDownloadTask{
    public DownloadTask(long downloadTask) {
        native_download_task = downloadTask;
    }

    @Override
    public boolean Start() {
        return native_Start(native_download_task);
    }

    private native boolean native_Start(long download_task);

    @Override
    public boolean Stop() {
        return native_Stop(native_download_task);
    }

    private native boolean native_Stop(long download_task);

    @Override
    public boolean Pause() {
        return native_Pause(native_download_task);
    }

    private native boolean native_Pause(long download_task);

    @Override
    public boolean Resume() {
        return native_Resume(native_download_task);
    }

    private native boolean native_Resume(long download_task);

    @Override
    public boolean RegisterTaskCallback(IDownloadTaskCallback callback) {
        // Passes this along with the handle and the callback, so the native side receives the Java
        // task object too. The parameter named creator receives the task handle.
        return native_RegisterTaskCallback(native_download_task, callback, this);
    }

    private native boolean native_RegisterTaskCallback(long creator, IDownloadTaskCallback callback,DownloadTask task);

    @Override
    public long GetMeanSpeed() {
        return native_GetMeanSpeed(native_download_task);
    }

    private native long native_GetMeanSpeed(long download_task);

    @Override
    public long GetSpeed() {
        return native_GetSpeed(native_download_task);
    }

    private native long native_GetSpeed(long download_task);

    @Override
    public long GetFileSize() {
        return native_GetFileSize(native_download_task);
    }

    private native long native_GetFileSize(long download_task);

    @Override
    public long GetDownloadSize() {
        return native_GetDownloadSize(native_download_task);
    }

    private native long native_GetDownloadSize(long download_task);

    @Override
    public long GetDownLoadTime() {
        return native_GetDownLoadTime(native_download_task);
    }

    private native long native_GetDownLoadTime(long download_task);

    /**
     * DownloadCreator reads this to give the handle back in native_DestroryTask.
     */
    public long GetNativeDownloadTask() {
        return native_download_task;
    }

    /**
     * After this call, every method forwards 0 as the handle.
     */
    public void ReSetNativeDownloadTask() {
        native_download_task = 0;
    }

    /**
     * Opaque handle from native code; Java only stores it, forwards it and zeroes it.
     */
    private long native_download_task;
}
