package com.velreren.video.downloader.callback;

import com.velreren.video.downloader.TaskRequest;

/**
 * 提供下载管理回调的接口。负责通知相关的下载操作（如添加任务、删除任务、暂停任务等）消息的发送。
 *
 */
public interface OperationListener {

    /**
     * 下载管理操作回调<br>
     */
    void onOperationDone(TaskRequest request);
}
