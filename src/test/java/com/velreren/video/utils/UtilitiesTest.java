/*
 * Walks four utilities in one Robolectric test, all against one application context: NetUtils'
 * network check against the shadowed connectivity manager, StorageUtils' path against the shadowed
 * external-storage state, LocalStorageManager's volume list against two volumes added to the
 * shadowed StorageManager, and MessageConfig's default value. Each shadow change, such as no
 * active network or removed storage, stays in force for the rest of the method.
 */
package com.velreren.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.velreren.video.messagecenter.center.config.MessageConfig;
import com.velreren.video.utils.volume.CacheVolumeInfo;
import com.velreren.video.utils.volume.LocalStorageManager;
import com.velreren.video.utils.volume.VolumeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void networkStorageVolumesAndMessageConfig() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test expects Robolectric's connectivity manager to report an active network at
        // first, and clearing the active network info is what turns the check false.
        assertTrue(NetUtils.isNetworkAvailable(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isNetworkAvailable(context));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // While storage is mounted, the expected path is the external storage directory with a
        // trailing slash added, and once storage is removed it is null.
        assertEquals(Environment.getExternalStorageDirectory() + "/", StorageUtils.getStoragePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(StorageUtils.getStoragePath());

        // the fixed volume holding the app's external cache dir, and a removable one
        String internal = context.getExternalCacheDir().getParentFile().getParent();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("internal", new File(internal), "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("usb", new File("/mnt/usb"), "USB",
                Process.myUserHandle(), Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());
        VolumeInfo[] volumes = LocalStorageManager.getInstance(context).getVolumeList2();
        assertEquals(2, volumes.length);
        assertTrue(volumes[0] instanceof CacheVolumeInfo);
        // The internal path sits two levels above the cache dir (for a/b/c/cache it is a/b). The
        // first volume must carry that path exactly and come back as a CacheVolumeInfo ahead of
        // the removable one.
        assertEquals(internal, volumes[0].getPath());
        assertTrue(volumes[0].isInternal());
        // The first volume is read through getState and the second through getMountState, and each
        // is expected to return the state given to its StorageVolumeBuilder.
        assertEquals(Environment.MEDIA_MOUNTED, volumes[0].getState());
        assertEquals("/mnt/usb", volumes[1].getPath());
        assertFalse(volumes[1].isInternal());
        assertEquals(Environment.MEDIA_UNMOUNTED, volumes[1].getMountState());

        assertEquals(0L, MessageConfig.getDefaultValue());
    }
}
