/*
 * Queues plugin downloads onto a fixed thread pool, with every task run through one shared
 * UpgradeDownloader.
 */
package com.velreren.sdk.plugin.server.download;

import com.velreren.sdk.plugin.server.upgrade.UpgradeDownloader;
import com.velreren.sdk.plugin.server.upgrade.UpgradeDownloader.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs plugin downloads on a fixed number of threads.
 */
public final class DownloadManager {
    private final ExecutorService executor;
    /**
     * Holds no per-download state, so one instance serves all pool threads.
     */
    private final UpgradeDownloader downloader = new UpgradeDownloader();

    public DownloadManager(int threadCount) {
        // threadCount must be positive; tasks beyond it wait in the pool's queue.
        executor = Executors.newFixedThreadPool(threadCount);
    }

    /** Queues the download; true once it is queued. */
    public boolean startDownloadAsync(final DownloadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean result is not passed on; the caller only learns that the task was
                // queued.
                downloader.download(task);
            }
        });
        return true;
    }
}
