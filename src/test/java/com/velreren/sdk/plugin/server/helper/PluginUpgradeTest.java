/*
 * Tests plugin version comparison and the upgrade path of PluginHelper. upgradeTo11 records
 * version 1.0 of a test plugin, gives the helper an upgrade callable that offers 1.1 from the
 * backend, loads all providers and polls the stored records until a 1.1 entry appears. The two
 * tests then check that entry: with the right md5 it is marked loaded and holds the served bytes;
 * with a mismatched md5 it is marked failed and its file is gone.
 */
package com.velreren.sdk.plugin.server.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.sdk.plugin.AbsPluginProvider;
import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.VersionInfo;
import com.velreren.sdk.plugin.util.FileUtils;
import com.velreren.testing.Backend;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A loaded plugin's upgrade check, with a host-supplied IUpgradeCallable. */
@RunWith(RobolectricTestRunner.class)
public class PluginUpgradeTest {
    /**
     * The host version names both the plugin directory and the preferences file the records are
     * kept in.
     */
    private static final String HOST = "2.0.40685";
    /**
     * The file the backend serves for the 1.1 download, read from the working directory to compare
     * bytes and digest.
     */
    private static final String SERVED = "stubs/backend/sdk_plugins/testplugin-1.1.txt";

    /** A plugin's entry class, found through the loader the plugin's class loader delegates to. */
    public static class Provider extends AbsPluginProvider {
        @Override
        public void initialize(Context host, Context plugin, Map<String, String> args, AppInfo appInfo) {
        }

        @Override
        public String getId() {
            return "testplugin";
        }

        @Override
        public String getName() {
            return "test";
        }

        @Override
        public String getVersionName() {
            return "1.0";
        }

        @Override
        public VersionInfo fetchUpgradeInfo() {
            // Returns no upgrade info, so the offered 1.1 comes only from the upgrade callable set
            // in upgradeTo11.
            return null;
        }

        @Override
        public Object getFeature(int flag) {
            return null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("plugin_info_list_" + HOST, 0);

    /** Loads the recorded plugin 1.0, offers 1.1 with the md5 and returns the 1.1 record once saved. */
    private PluginFileInfo upgradeTo11(String md5) throws Exception {
        String path = FileUtils.getPluginRootDir(context) + "/" + HOST + "/testplugin-test-1.0.apk";
        new File(path).getParentFile().mkdirs();
        // A one-byte file so the recorded 1.0 path exists on disk.
        Files.write(Paths.get(path), new byte[] {1});
        PluginFileInfo installed = new PluginFileInfo("testplugin", "test", "1.0", Provider.class.getName(), path);
        prefs.edit().putString("plugin_info_list", PluginFileInfo.mapToJson(
                Collections.singletonMap("testplugin", Collections.singletonList(installed)))).commit();

        PluginHelper helper = new PluginHelper(context, new AppInfo(HOST));
        PluginUtils.setProviderUpgrade2(helper, "testplugin", false);
        // Whatever id is asked for, the callable offers version 1.1 at the backend URL with the
        // given md5.
        PluginUtils.setUpgradeCallable2(helper, "testplugin",
                id -> new VersionInfo("1.1", Backend.url("/sdk/plugin/testplugin-1.1.txt"), md5));
        assertEquals(2, helper.loadAllPluginProviders().size()); // testplugin and the player plugin of the assets

        // Polls up to 200 times at 50 ms, about 10 seconds, since the upgrade runs after loading
        // returns.
        for (int i = 0; i < 200; i++) {
            List<PluginFileInfo> infos = PluginFileInfo.parseMapFromJson(
                    prefs.getString("plugin_info_list", "")).get("testplugin");
            for (PluginFileInfo info : infos) {
                if ("1.1".equals(info.getVersionName())) {
                    return info;
                }
            }
            Thread.sleep(50);
        }
        fail("no 1.1 record");
        return null;
    }

    @Test
    public void aVersionIsNewerByItsFirstDifferingPartAndThenByMoreParts() {
        // A positive result means the second version is newer: the first parts differ, 1 against
        // 2, so "2.0" wins despite being shorter.
        assertEquals(1, PluginUtils.compareVersions("1.0.0", "2.0"));
        // With "1.0" a prefix of "1.0.1", the one with more parts is newer, and since that is the
        // first argument the result is -1.
        assertEquals(-1, PluginUtils.compareVersions("1.0.1", "1.0"));
    }

    @Test
    public void upgradeDownloadsTheServedFileAndRecordsIt() throws Exception {
        byte[] served = Files.readAllBytes(Paths.get(SERVED));
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to all 32 hex
        // digits so leading zeros are not lost.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
        PluginFileInfo info = upgradeTo11(md5);
        assertTrue(info.isLastLoadSuccess());
        // Downloaded plugins are named id-name-version.apk in the host version directory.
        assertTrue(info.getPluginPath().endsWith(HOST + "/testplugin-test-1.1.apk"));
        assertArrayEquals(served, Files.readAllBytes(Paths.get(info.getPluginPath())));
    }

    @Test
    public void wrongMd5IsRefused() throws Exception {
        PluginFileInfo info = upgradeTo11("00000000000000000000000000000000");
        // The refused download is still recorded, marked failed, with its file removed.
        assertFalse(info.isLastLoadSuccess());
        assertFalse(new File(info.getPluginPath()).exists());
    }
}
