/*
 * Defines the factory for download tasks: regular, VIP and offline-ad tasks. Each created task is
 * handed back to DestroryTask when it is done. The creator also holds VIP status, deletes files by
 * path and reports an integer type code.
 */
package com.iqiyi.player.nativemediaplayer.loader;

import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;

public interface IDownloadCreator {

    IDownloadTask CreateTask(String saveDir,
                             String domain,
                             String v_url,
                             String tvid,
                             String vid,
                             BitStream bitstream);

    IDownloadTask CreateVipTask(String saveDir,
                                String domain,
                                String v_url,
                                String tvid,
                                String vid,
                                String token,
                                String ppInfo,
                                BitStream bitstream);

    IDownloadTask CreateOfflineADTask(MovieInitParams init_params,String saveDir,BitStream bitstream);

    /**
     * Counterpart to the Create methods, and it takes a task that one of them returned.
     */
    boolean DestroryTask(IDownloadTask task);

    void SetVipStatus(boolean is_vip);

    boolean DeleteQsvFile(String path);

    int GetCreatorType();
}
