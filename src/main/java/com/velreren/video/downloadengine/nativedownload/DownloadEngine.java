/*
 * Implemented by the object NativeDownloadManager.getInstance returns, and driven by
 * BaseDownloader. Inputs are identified by their key, which comes back in every DownloadResult,
 * and one listener receives every report.
 */
package com.velreren.video.downloadengine.nativedownload;

import java.util.List;

/**
 * The download engine: downloads, cancels and deletes inputs, and reports to its one listener.
 */
public interface DownloadEngine {
    void setListener(DownloadListener listener);

    /** Reads the size of the input's stream; the result goes to the callback. */
    void fetchMediaInfo(InputInfo inputInfo, FetchCallback callback);

    void startDownload(InputInfo inputInfo);

    boolean cancelDownload(InputInfo inputInfo);

    /** Deletes the inputs' files; the removed and the failed ones go to the listener's onDeleteDone. */
    void deleteInputs(List<InputInfo> inputs);

    boolean canWriteFile(InputInfo inputInfo);
}
