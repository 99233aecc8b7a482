/*
 * Starts the plugin storage service with the host AppInfo, binds to it and works through the
 * returned IStorageServer. Three plugin records are saved out of version order, then loaded back.
 * The loaded list is expected newest first, with only the two newest kept as loaded and the oldest
 * marked failed with its file deleted. The saved upgrade time is expected to be read back
 * unchanged.
 */
package com.velreren.sdk.plugin.server.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.server.helper.PluginFileInfo;
import com.velreren.sdk.plugin.server.utils.DataUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage service, bound with the host's AppInfo. */
@RunWith(RobolectricTestRunner.class)
public class StorageServerTest {

    @Test
    public void boundStorageKeepsTheTwoNewestPluginsAndTheUpgradeTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, StorageServer.class)
                .putExtra(DataUtils.KEY_APP_INFO, new AppInfo("2.0.40685"));
        // The service is created and onBind called directly, so asInterface receives the
        // in-process binder.
        StorageServer server = Robolectric.buildService(StorageServer.class, intent).create().get();
        IStorageServer storage = IStorageServer.Stub.asInterface(server.onBind(intent));

        List<PluginFileInfo> infos = new ArrayList<>();
        // Saved out of order, so the 1.2, 1.1, 1.0 result shows the storage sorts by version.
        for (String version : new String[] {"1.0", "1.2", "1.1"}) {
            // Each record gets a real file so deleting the oldest one can be observed.
            File apk = new File(context.getFilesDir(), "p-n-" + version + ".apk");
            Files.write(apk.toPath(), new byte[] {1});
            infos.add(new PluginFileInfo("p", "n", version, "P", apk.getPath()));
        }
        storage.savePluginInfos("p", infos);
        storage.saveLastUpgradeTime(1234L);

        // The loaded list still holds all three records; only the oldest is marked failed.
        List<PluginFileInfo> loaded = storage.loadPluginInfos("p", true);
        assertEquals(3, loaded.size());
        assertEquals("1.2", loaded.get(0).getVersionName());
        assertTrue(loaded.get(0).isLastLoadSuccess());
        assertTrue(loaded.get(1).isLastLoadSuccess());
        assertEquals("1.0", loaded.get(2).getVersionName());
        assertFalse(loaded.get(2).isLastLoadSuccess());
        // The record of the dropped version stays, but its file has been deleted.
        assertFalse(new File(loaded.get(2).getPluginPath()).exists());
        assertEquals(1234L, storage.loadLastUpgradeTime());
    }
}
