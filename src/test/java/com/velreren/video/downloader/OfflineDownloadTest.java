package com.velreren.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.logic.source.AlbumOfflineSource;
import com.velreren.albumprovider.logic.source.AlbumWeekendSource;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.testing.Backend;
import com.velreren.tvapi.ApiUrls;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.offline.WeekendCinemaDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 21 and 22: the offline and weekend sources, as a host app calls them, on the stand-in's albums. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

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

    static Album album(String id) {
        Result<ApiResultAlbum> found = new Result<ApiResultAlbum>();
        TvApi.albumDetail.fetchSync(found, id);
        return found.value.data;
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Before
    public void deviceChecked() {
        for (PlayerSdkUtils.Host host : PlayerSdkUtils.Host.values()) {
            host.setCustomHost(Backend.host());
        }
        ApiUrls.recordRequest(Backend.host());
        TvApi.registerDevice("register-1", "key-1", "client-1");
        TvApi.deviceCheck.fetchSync(new Result<ApiResultDeviceCheck>());
    }

    @Test
    public void offlineAlbumsAreListedPausedStartedDeletedAndKept() throws Exception {
        File dir = new File(context.getFilesDir(), "offline");
        new File(dir, "iqiyi").mkdirs();
        ShadowStatFs.registerStats(dir + "/iqiyi", 1000000, 1000000, 1000000);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", dir, "internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        DownloaderHolder.getInstance().initOfflineDownloader(context, "key", dir.getPath(), "addr", "sd");
        final AlbumOfflineSource source = new AlbumOfflineSource();
        await(() -> DownloaderHolder.getInstance().getOfflineDownloader().isReady());
        Album first = album("202001");
        source.add(Arrays.asList(first, album("202002")), "4");
        // one downloads at a time, the other waits
        await(() -> source.getTasks().size() == 2 && source.isDownloading() && new HashSet<>(Arrays.asList(
                OfflineAlbum.Status.DOWNLOADING, OfflineAlbum.Status.WAITING)).equals(new HashSet<>(Arrays.asList(
                source.getAlbum("202001").getStatus(), source.getAlbum("202002").getStatus()))));
        assertEquals("http://127.0.0.1:30000/202001.m3u8", source.getLocalVideoUrl("202001"));

        Result<Object> page = new Result<Object>();
        source.getAlbumSet("").loadDataAsync(1, 10, page);
        await(() -> page.list != null);
        assertEquals(2, page.list.size());
        OfflineAlbum listed = (OfflineAlbum) ((QAlbum) page.list.get(1)).album;
        assertEquals(source.getAlbum(listed.tvQid).getStatus(), listed.getStatus());
        source.getAlbumSet("").loadDataAsync(3, 10, page);
        await(() -> page.error != null);
        assertEquals("Data out of range.", page.error.getMessage());

        source.pause(first);
        assertEquals(OfflineAlbum.Status.PAUSE, source.getAlbum("202001").getStatus());
        source.delete(source.getAlbum("202002"));
        assertEquals(1, source.getTasks().size());
        source.start(first);
        await(() -> source.getAlbum("202001").getStatus() == OfflineAlbum.Status.DOWNLOADING);

        DownloaderHolder.getInstance().getOfflineDownloader().release();
        DownloaderHolder.getInstance().initOfflineDownloader(context, "key", dir.getPath(), "addr", "sd");
        await(() -> source.getTasks() != null && source.getTasks().size() == 1);
        assertEquals("202001", source.getTasks().get(0).tvQid);
    }

    @Test
    public void weekendAlbumsArePushedOnceAndDeletedPastTheKeepDays() throws Exception {
        String dir = new File(context.getFilesDir(), "weekend").getPath();
        DownloaderHolder.getInstance().initDownloader(context, "uid", dir, "cookie", "cache");
        final AlbumWeekendSource source = new AlbumWeekendSource();
        final WeekendCinemaDownloader d = DownloaderHolder.getInstance().getDownloader();
        await(d::isReady);
        source.add(Arrays.asList(album("202001"), album("202002")), "4");
        source.add(album("202001"), "4");
        await(() -> source.getTasks().size() == 2 && d.findAlbumByTvQid("202001").isWaiting());

        // 202001 was downloaded three weeks ago: past the 14 keep days, starting deletes it
        d.dbHelper.getHelper().executeUpdate(
                "UPDATE albums SET vrs_vid='v1', time_stamp=datetime('now','-21 day') WHERE tv_qid='202001'");
        source.start();
        await(() -> source.getTasks().size() == 1);
        List<OfflineAlbum> left = source.getTasks();
        assertEquals("202002", left.get(0).tvQid);
        assertEquals("http://127.0.0.1:10000/202002.m3u8", source.getLocalVideoUrl("202002"));
        source.pause(left.get(0));
        assertEquals(OfflineAlbum.Status.PAUSE, d.findAlbumByTvQid("202002").getStatus());

        d.stop();
        DownloaderHolder.getInstance().initDownloader(context, "uid", dir, "cookie", "cache");
        await(() -> source.getTasks().size() == 1);
        source.delete(source.getTasks().get(0));
        await(() -> source.getTasks().isEmpty());
    }
}
