/*
 * Implements the engine's DownloadTask for one InputInfo. start runs download on a new thread.
 * stop only sets a volatile flag, which the thread checks after each fetch and each segment, so a
 * fetch in progress finishes before the thread returns. deleteFile sets the flag, joins the thread
 * under the task's monitor, and only then deletes the file. The flag also silences fail, so a
 * stopped task never reports an error.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.core.task.DownloadTask;
import com.velreren.video.downloadengine.hls.HttpLiveSource;
import com.velreren.video.downloadengine.task.DownloadSegment;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the HLS stream at the input's URL into the input's file, on a thread of its own: it reads the playlist,
 * then writes the segments in order, each after the one before (segments that a stopped run of the same file
 * already wrote are kept). After each segment it reports the bytes written and the total to its listener, at the
 * end the state COMPLETED; if the stream cannot be read or the file written, it reports the error code instead.
 * A stopped task reports nothing more.
 */
public final class HttpDownloadTask implements DownloadTask {
    private final InputInfo input;
    private DownloadListener listener;
    /**
     * volatile, so the download thread sees a stop set from another thread.
     */
    private volatile boolean stopped;
    /**
     * Set by start under the monitor and read by deleteFile under it; null until start is called.
     */
    private Thread thread;

    public HttpDownloadTask(InputInfo input) {
        this.input = input;
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "HttpDownloadTask");
        thread.start();
    }

    @Override
    public void stop() {
        // Does not interrupt the thread; it returns at its next check of the flag.
        stopped = true;
    }

    /**
     * Waits for the download thread to end, so that nothing is written after the delete.
     */
    @Override
    public boolean deleteFile(String filePath) {
        stop();
        try {
            // start is synchronized on the same monitor, so no new thread can be started while
            // this one is being joined.
            synchronized (this) {
                if (thread != null) {
                    thread.join();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File file = new File(filePath);
        // A file that is already missing counts as deleted.
        return !file.exists() || file.delete();
    }

    private void download() {
        com.velreren.video.downloadengine.task.DownloadTask playlist = null;
        try {
            // A malformed URL leaves playlist null, so it is reported as ERROR_NETWORK, like an
            // unreadable playlist.
            playlist = new HttpLiveSource(new URL(input.getUrl())).getTask();
        } catch (MalformedURLException e) {
            LogUtils.e("DownLoadEngine/HTTP", "bad stream url " + input.getUrl());
        }
        if (playlist == null) {
            fail(ErrorCodes.ERROR_NETWORK);
            return;
        }
        long total = playlist.getTotalSize();
        RandomAccessFile file = null;
        try {
            // "rw" opens without truncating, so bytes written by an earlier run stay and are
            // reused below.
            file = new RandomAccessFile(input.getFilePath(), "rw");
            long written = 0;
            for (DownloadSegment segment : playlist.getSegments()) {
                // A segment is fetched only if it would reach past the file's current end. With
                // segments of 100, 200 and 150 bytes and a 300-byte file from an earlier run,
                // 0+100 and 100+200 both fit and are skipped; 300+150 > 300, so the third is
                // fetched and written at offset 300.
                if (written + segment.getRealSize() > file.length()) {
                    byte[] data;
                    try {
                        data = HttpLiveSource.fetch(new URL(segment.getUrl()));
                    } catch (IOException e) {
                        LogUtils.e("DownLoadEngine/HTTP", "cannot read " + segment.getUrl() + ": " + e);
                        fail(ErrorCodes.ERROR_NETWORK);
                        return;
                    }
                    // Checked after the fetch and before the write, so a stopped task writes
                    // nothing more.
                    if (stopped) {
                        return;
                    }
                    file.seek(written);
                    file.write(data);
                }
                // The offset advances by the size the HEAD gave, whether the segment was fetched
                // or kept from an earlier run.
                written += segment.getRealSize();
                if (stopped) {
                    return;
                }
                // Kept segments are reported too, so a resumed run climbs at once to where the
                // earlier run stopped.
                listener.onProgress(result(written, total));
            }
            // Sets the file to exactly the playlist's total, cutting off any longer leftover
            // bytes.
            file.setLength(total);
        } catch (IOException e) {
            LogUtils.e("DownLoadEngine/HTTP", "cannot write " + input.getFilePath() + ": " + e);
            fail(ErrorCodes.ERROR_IO);
            return;
        } finally {
            // Runs on every path, including the early returns of a stopped or failed run.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A stop that arrives during the last segment still suppresses COMPLETED.
        if (stopped) {
            return;
        }
        // COMPLETED carries the total as both the current size and the total length.
        DownloadResult result = result(total, total);
        result.setState(DownLoadState.COMPLETED);
        listener.onStateChange(result);
    }

    private DownloadResult result(long currentSize, long totalLen) {
        DownloadResult result = new DownloadResult();
        result.setKey(input.getKey());
        result.setCurrentSize(currentSize);
        result.setTotalLen(totalLen);
        return result;
    }

    private void fail(ErrorCodes errorCode) {
        if (!stopped) {
            // Errors carry 0 for both sizes; only the key and the code matter to the listener.
            DownloadResult result = result(0, 0);
            result.setErrorCode(errorCode);
            listener.onError(result);
        }
    }
}
