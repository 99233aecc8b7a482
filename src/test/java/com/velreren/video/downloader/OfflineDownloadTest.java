/*
 * Drives the offline and weekend album sources as a host app does, downloading albums from the
 * test backend and comparing the stored files byte for byte with what the backend serves.
 * DownloaderHolder owns the downloaders. Each test initialises one, waits until it is ready, then
 * works through a source that reads and changes that downloader's state. Downloads run off the
 * test thread, so every step polls with await, which also runs the main looper. A restart is a
 * release or stop followed by a new initialisation on the same folder, so stored rows carry the
 * tasks over.
 */
package com.velreren.video.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.logic.source.AlbumOfflineSource;
import com.velreren.albumprovider.logic.source.AlbumWeekendSource;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.testing.Backend;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.offline.WeekendCinemaDownloader;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.nativedownload.DownloadEngine;
import com.velreren.video.downloadengine.nativedownload.DownloadListener;
import com.velreren.video.downloadengine.nativedownload.DownloadResult;
import com.velreren.video.downloadengine.nativedownload.FetchCallback;
import com.velreren.video.downloadengine.nativedownload.InputInfo;
import com.velreren.video.downloadengine.nativedownload.NativeDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The offline and weekend sources, as a host app calls them, on the stand-in's albums. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One object serves both callback shapes: single requests fill value, paged album loads fill
     * list, and both failure paths fill error.
     */
    static final class Result<T> implements Callback<T>, IAlbumCallback {
        T value;
        List list;
        ApiException error;

        public void onSuccess(T value) {
            this.value = value;
        }

        public void onException(ApiException error) {
            this.error = error;
        }

        public void onSuccess(int page, List albums) {
            list = albums;
        }

        public void onFailure(int page, ApiException error) {
            this.error = error;
        }
    }

    /**
     * A failed fetch leaves value null, so this throws instead of returning an album.
     */
    static Album album(String id) {
        Result<ApiResultAlbum> found = new Result<ApiResultAlbum>();
        TvApi.albumDetail.fetchSync(found, id);
        return found.value.data;
    }

    /** The bytes of the stand-in's stream of the video: its playlist's segments, in order. */
    static byte[] served(String tvQid, String vid) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lines starting with # are playlist tags. Every other line is a segment path under the
        // album's stream folder, and the segments are joined in playlist order, which a finished
        // download file must equal.
        for (String line : new String(Backend.bytes("/stream/" + tvQid + "/" + vid + ".m3u8"), "UTF-8").split("\n")) {
            if (!line.startsWith("#")) {
                out.write(Backend.bytes("/stream/" + tvQid + "/" + line));
            }
        }
        return out.toByteArray();
    }

    static boolean complete(OfflineAlbum album) {
        // A null album counts as not complete, so await can poll a source before its tasks are
        // listed.
        return album != null && album.getStatus() == OfflineAlbum.Status.COMPLETE && album.getProgress() == 100;
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 400 times with 50 ms sleeps, about 20 seconds, and idles the main looper
        // each turn so work posted there runs. The final assert calls done once more, so a
        // condition that turned true during the last sleep still passes.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Before
    public void deviceChecked() {
        Backend.pointHostsHere();
        TvApi.registerDevice("register-1", "key-1", "client-1");
        // The device check runs first so ApiFilter holds an auth id before any album is fetched;
        // its result is not read.
        TvApi.deviceCheck.fetchSync(new Result<ApiResultDeviceCheck>());
    }

    @Test
    public void offlineAlbumsDownloadOneAfterTheOtherAndArePausedListedDeletedAndKept() throws Exception {
        File dir = new File(context.getFilesDir(), "offline");
        new File(dir, "iqiyi").mkdirs();
        // Gives the download folder free space as StatFs reports it; the weekend test shows that
        // starting does not download before space is registered.
        ShadowStatFs.registerStats(dir + "/iqiyi", 1000000, 1000000, 1000000);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Adds a mounted storage volume at the test folder so the storage manager lists it.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", dir, "internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        DownloaderHolder.getInstance().initOfflineDownloader(context, "key", dir.getPath(), "addr", "sd");
        final AlbumOfflineSource source = new AlbumOfflineSource();
        // Initialisation completes in the background, so the source is used only once the
        // downloader reports ready.
        await(() -> DownloaderHolder.getInstance().getOfflineDownloader().isReady());
        // added one after the other, one downloads at a time, the other waits
        source.add(album("202001"), "4");
        source.add(album("202002"), "4");
        // The two statuses are compared as a set because the test does not fix which album starts
        // first.
        Callable<Boolean> oneDownloads = () -> source.getTasks().size() == 2 && new HashSet<>(Arrays.asList(
                OfflineAlbum.Status.DOWNLOADING, OfflineAlbum.Status.WAITING)).equals(new HashSet<>(Arrays.asList(
                source.getAlbum("202001").getStatus(), source.getAlbum("202002").getStatus())));
        await(() -> oneDownloads.call() && source.isDownloading());
        assertEquals("http://127.0.0.1:30000/202001.m3u8", source.getLocalVideoUrl("202001"));
        // Records which album waited, so that after the restart the other one, the one that had
        // started, is the one paused.
        String waiting = source.getAlbum("202001").isWaiting() ? "202001" : "202002";
        await(() -> source.getSpeed() > 0);
        // downloadList holds the task running now, so a size of 1 shows that only one album
        // downloads at a time.
        assertEquals(1, DownloaderHolder.getInstance().getOfflineDownloader().downloadList.size());

        // a new downloader (an app restart) lists both with what was last set, and goes on when started;
        // paused mid-way and started again, one waits for the other and then completes from the part it has
        DownloaderHolder.getInstance().getOfflineDownloader().release();
        DownloaderHolder.getInstance().initOfflineDownloader(context, "key", dir.getPath(), "addr", "sd");
        await(() -> source.getTasks() != null && source.getTasks().size() == 2);
        source.start();
        OfflineAlbum paused = source.getAlbum(waiting.equals("202001") ? "202002" : "202001");
        // After the restart, the album that had been downloading is resumed first, alone in
        // downloadList and with the progress it had.
        assertEquals(Arrays.asList(paused), DownloaderHolder.getInstance().getOfflineDownloader().downloadList);
        assertTrue(paused.getProgress() > 0);
        source.pause(paused);
        assertEquals(OfflineAlbum.Status.PAUSE, paused.getStatus());
        // The pause stops it short of 100, and start(paused) resumes it from the part it already
        // has.
        assertTrue(paused.getProgress() < 100);
        source.start(paused);
        await(() -> complete(source.getAlbum("202001")) && complete(source.getAlbum("202002")));
        File file = new File(dir, "iqiyi/" + source.getAlbum("202001").getFileName());
        assertArrayEquals(served("202001", "v1001_4"), Files.readAllBytes(file.toPath()));
        // Both file names end in -4.qvi, matching the definition the albums were added with.
        assertTrue(file.getName().endsWith("-4.qvi") && source.getAlbum("202002").getFileName().endsWith("-4.qvi"));
        assertArrayEquals(served("202002", "v1002_4"),
                Files.readAllBytes(new File(dir, "iqiyi/" + source.getAlbum("202002").getFileName()).toPath()));

        Result<Object> page = new Result<Object>();
        // Page 1 with 10 a page holds both albums; page 3 lies past the data and must fail with
        // "Data out of range."
        source.getAlbumSet("").loadDataAsync(1, 10, page);
        await(() -> page.list != null);
        assertEquals(2, page.list.size());
        // List entries wrap the OfflineAlbum in a QAlbum, and the listed status must match the
        // source's own.
        OfflineAlbum listed = (OfflineAlbum) ((QAlbum) page.list.get(1)).album;
        assertEquals(source.getAlbum(listed.tvQid).getStatus(), listed.getStatus());
        source.getAlbumSet("").loadDataAsync(3, 10, page);
        await(() -> page.error != null);
        assertEquals("Data out of range.", page.error.getMessage());

        // A second restart must list both as complete without downloading them again.
        DownloaderHolder.getInstance().getOfflineDownloader().release();
        DownloaderHolder.getInstance().initOfflineDownloader(context, "key", dir.getPath(), "addr", "sd");
        await(() -> source.getTasks() != null && source.getTasks().size() == 2);
        assertTrue(complete(source.getAlbum("202001")) && complete(source.getAlbum("202002")));
        OfflineAlbum deleted = source.getAlbum("202001");
        // Deleting finishes in the background, so the test waits for the task list to shrink
        // before it checks that the file is gone.
        source.delete(deleted);
        await(() -> source.getTasks().size() == 1);
        assertFalse(file.exists());

        // an album's size reaches the caller; a deleted one's failure too
        BlockingQueue<String> size = new LinkedBlockingQueue<String>();
        // onSuccess reports the size and bit stream; the deleted album, whose file is gone, must
        // reach onException.
        ISceneActionData sizes = new ISceneActionData() {
            public String onCalling(String url) {
                return url;
            }

            public List<String> onHeader(List<String> headers) {
                return headers;
            }

            public void onSuccess(String value, String bitStream, List<Integer> partInfo) {
                size.add(value + " " + bitStream);
            }

            public void onException(Exception e, String tvId, String bitStream, List<Integer> times) {
                size.add("failed");
            }
        };
        source.getAlbumSize(source.getAlbum("202002"), dir.getPath(), sizes);
        // The size must equal the total of the served segments, followed by bit stream 4.
        assertEquals(served("202002", "v1002_4").length + " 4", size.poll(10, TimeUnit.SECONDS));
        source.getAlbumSize(deleted, dir.getPath(), sizes);
        assertEquals("failed", size.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void weekendAlbumsArePushedOnceAndDeletedPastTheKeepDays() throws Exception {
        String dir = new File(context.getFilesDir(), "weekend").getPath();
        // The weekend downloader is separate from the offline one and uses its own folder.
        DownloaderHolder.getInstance().initDownloader(context, "uid", dir, "cookie", "cache");
        final AlbumWeekendSource source = new AlbumWeekendSource();
        final WeekendCinemaDownloader d = DownloaderHolder.getInstance().getDownloader();
        await(d::isReady);
        // 202001 is added twice, once in the list and once alone, yet the wait below expects two
        // tasks, so the repeated add makes no second task.
        source.add(Arrays.asList(album("202001"), album("202002")), "4");
        source.add(album("202001"), "4");
        // the add's own row write (status WAITING, empty vrs_vid) lands before the row is aged
        await(() -> {
            // Reads the table directly so the wait covers the stored row itself, not only the
            // source's task list.
            try (Cursor row = d.dbHelper.getHelper().getDatabase().rawQuery(
                    "SELECT status FROM albums WHERE tv_qid=?", new String[] {"202001"})) {
                return source.getTasks().size() == 2 && row.moveToFirst()
                        && row.getInt(0) == OfflineAlbum.Status.WAITING.getStatus();
            }
        });

        // 202001 was downloaded three weeks ago: past the 14 keep days, starting deletes it
        d.dbHelper.getHelper().executeUpdate(
                "UPDATE albums SET vrs_vid='v1', time_stamp=datetime('now','-21 day') WHERE tv_qid='202001'");
        // Waits for an empty task run on AsyncTask.SERIAL_EXECUTOR. That executor runs tasks one
        // at a time in order, so every write queued there earlier has finished before start()
        // reads the rows.
        FutureTask<Void> written = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(written);
        written.get();
        source.start();
        await(() -> source.getTasks().size() == 1);
        List<OfflineAlbum> left = source.getTasks();
        assertEquals("202002", left.get(0).tvQid);
        // The weekend downloader's local URL is on port 10000, the offline one's on 30000.
        assertEquals("http://127.0.0.1:10000/202002.m3u8", source.getLocalVideoUrl("202002"));
        // with room on the storage, starting downloads it
        ShadowStatFs.registerStats(dir, 1000000, 1000000, 1000000);
        source.start();
        OfflineAlbum album = left.get(0);
        await(() -> album.getProgress() > 0);
        source.pause(album);
        // findAlbumByTvQid reads the downloader's own record, and it must show PAUSE as well.
        assertEquals(OfflineAlbum.Status.PAUSE, d.findAlbumByTvQid("202002").getStatus());
        source.start(album);
        source.start();
        // start(album) followed by start() must leave it downloading.
        await(album::isDownloading);
        // paused with the rest, nothing more is written; started again, it completes from the part it has
        source.pauseAll();
        // While downloading, the data goes to a .temp file beside the final name; its length
        // before and 600 ms after pauseAll shows that nothing more was written.
        File temp = new File(dir, album.getFileName() + ".temp");
        long had = temp.length();
        Thread.sleep(600);
        assertEquals(had, temp.length());
        source.start();
        await(() -> complete(album));
        File file = new File(dir, album.getFileName());
        assertArrayEquals(served("202002", "v1002_4"), Files.readAllBytes(file.toPath()));

        // stop followed by initDownloader is the weekend downloader's restart; the completed album
        // must come back listed as complete.
        d.stop();
        DownloaderHolder.getInstance().initDownloader(context, "uid", dir, "cookie", "cache");
        await(() -> source.getTasks().size() == 1);
        assertTrue(complete(source.getTasks().get(0)));
        source.delete(source.getTasks().get(0));
        await(() -> source.getTasks().isEmpty());
        assertFalse(file.exists());
    }

    /** The download engine: a stream's size is its segments' sum; an unknown stream fails the fetch and the download. */
    @Test
    public void theEngineSizesAStreamAndFailsOnAnUnknownOne() throws Exception {
        BlockingQueue<Object> reports = new LinkedBlockingQueue<Object>();
        // Success reports the size and failure the error code, into one queue, so each assert
        // takes the next report in order.
        FetchCallback fetched = new FetchCallback() {
            public void onFetchSuccess(DownloadResult result) {
                reports.add(result.getCurrentSize());
            }

            public void onFetchFailed(DownloadResult result) {
                reports.add(result.getErrorCode());
            }
        };
        DownloadEngine engine = NativeDownloadManager.getInstance();
        File file = new File(context.getFilesDir(), "engine.qvi");
        engine.fetchMediaInfo(input("/stream/202001/v1001_4.m3u8", file), fetched);
        // The media info size of a known playlist is the sum of its served segments.
        assertEquals((long) served("202001", "v1001_4").length, reports.poll(10, TimeUnit.SECONDS));
        // A definition 9 playlist the backend does not serve must fail with ERROR_NETWORK.
        engine.fetchMediaInfo(input("/stream/202001/v1001_9.m3u8", file), fetched);
        assertEquals(ErrorCodes.ERROR_NETWORK, reports.poll(10, TimeUnit.SECONDS));

        // The engine is a shared instance, so the finally block puts BaseDownloader.engineListener
        // back for the downloaders that use it.
        engine.setListener(new DownloadListener() {
            public void onStateChange(DownloadResult result) {
                reports.add(result.getState());
            }

            public void onProgress(DownloadResult result) {
                reports.add(result.getCurrentSize());
            }

            public void onError(DownloadResult result) {
                reports.add(result.getErrorCode());
            }

            public void onDeleteDone(List<DownloadResult> removedTasks, List<DownloadResult> failedTasks) {
            }
        });
        try {
            engine.startDownload(input("/stream/202001/v1001_9.m3u8", file));
            assertEquals(ErrorCodes.ERROR_NETWORK, reports.poll(10, TimeUnit.SECONDS));
            // A failed download must leave no file at the target path.
            assertFalse(file.exists());
        } finally {
            engine.setListener(BaseDownloader.engineListener);
        }
    }

    /**
     * Builds engine input with the fixed key engine_4, the backend URL of the path and the target
     * file.
     */
    static InputInfo input(String path, File file) {
        InputInfo input = new InputInfo();
        input.setKey("engine_4");
        input.setUrl(Backend.url(path));
        input.setFilePath(file.getPath());
        return input;
    }
}
