/*
 * Drives PlayerSdk through initialisation, media playback, login and release under Robolectric,
 * with all hosts pointed at the local backend. Before each test, newProcess clears the PlayerSdk
 * and PluginManager singletons so that initialize really loads the plugin again. createMediaPlayer
 * wires one reflective proxy to all seven listeners; every callback is appended to events. await
 * and awaitCall then search events from a mark, so each step only matches callbacks that came
 * after it.
 */
package com.velreren.sdk.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.velreren.sdk.plugin.server.PluginManager;
import com.velreren.sdk.plugin.server.helper.PluginFileInfo;
import com.velreren.sdk.plugin.util.FileUtils;
import com.velreren.testing.Backend;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK loads the player plugin (assets/plugin) and plays, logs in and releases through it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** Each listener call of the media player, by method name, with its last argument and its arguments. */
    private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();

    /** A new process: no SDK, no plugin manager; the hosts (the TV API's too: login comes before any player) point at the backend stand-in. */
    @Before
    public void newProcess() throws Exception {
        // Clears every static field whose type is the class itself, which is how the singleton
        // instances are held here, so getInstance builds new ones.
        for (Class<?> singleton : new Class<?>[] { PlayerSdk.class, PluginManager.class }) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Forces static initialisation of the player class before the hosts are redirected.
        Class.forName(QiyiVideoPlayer.class.getName());
        Backend.pointHostsHere();
    }

    /** {what, extra} of onFailed, or {1, 0} for onSuccess. */
    private int[] initialize() throws Exception {
        // Index 0 stays 0 until a callback arrives; onSuccess sets 1, onFailed stores what and
        // extra.
        final int[] result = new int[2];
        PlayerSdk.getInstance().initialize(context, new Parameter(), new PlayerSdk.OnInitializedListener() {
            @Override
            public void onSuccess() {
                result[0] = 1;
            }

            @Override
            public void onFailed(int what, int extra) {
                result[0] = what;
                result[1] = extra;
            }
        });
        // Waits at most 500 rounds of 20 ms, about 10 seconds, idling the main looper so callbacks
        // posted to it run.
        for (int i = 0; i < 500 && result[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** A media player of the initialized SDK, shown in the container, its seven listeners recording into events. */
    private IMediaPlayer createMediaPlayer(FrameLayout container) {
        IMediaPlayer player = PlayerSdk.getInstance().createMediaPlayer();
        player.setDisplay(PlayerSdk.getInstance().createVideoOverlay(container));
        // Class.getClasses returns the public member interfaces of IMediaPlayer, so one proxy can
        // be cast to each listener type below.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), IMediaPlayer.class.getClasses(),
                (proxy, method, args) -> {
                    // Records {method name, last argument, all arguments}; the indices 0, 1 and 2
                    // are what await and awaitCall read.
                    events.add(new Object[] { method.getName(), args[args.length - 1], args });
                    // Returns TRUE for boolean methods because a null result there could not be
                    // unboxed by the caller.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        player.setOnStateChangedListener((IMediaPlayer.OnStateChangedListener) listener);
        player.setOnBitStreamInfoListener((IMediaPlayer.OnBitStreamInfoListener) listener);
        player.setOnHeaderTailerInfoListener((IMediaPlayer.OnHeaderTailerInfoListener) listener);
        player.setOnBufferChangedListener((IMediaPlayer.OnBufferChangedListener) listener);
        player.setOnVideoSizeChangedListener((IMediaPlayer.OnVideoSizeChangedListener) listener);
        player.setOnSeekCompleteListener((IMediaPlayer.OnSeekCompleteListener) listener);
        player.setOnPreviewInfoListener((IMediaPlayer.OnPreviewInfoListener) listener);
        return player;
    }

    /** Runs the main looper until the named event comes after the mark; returns its last argument. */
    private Object await(String name, int mark) throws Exception {
        return awaitCall(name, mark)[1];
    }

    /** Runs the main looper until the named event comes after the mark; returns its name, last argument and
     * arguments. */
    private Object[] awaitCall(String name, int mark) throws Exception {
        // A 20-second deadline; each round idles the looper, then scans and sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Scans a copy, since callbacks may append to events from other threads while it is
            // searched.
            List<Object[]> seen = new ArrayList<Object[]>(events);
            for (Object[] event : seen.subList(mark, seen.size())) {
                if (event[0].equals(name)) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + name + " in " + events.size() + " events");
        return null;
    }

    @Test
    public void initializeWithNoLoadablePluginFailsAndCanBeRetried() throws Exception {
        // The record of the asset's plugin names an entry class that the plugin does not hold.
        String version = PlayerSdkVersion.getVersion();
        // The record points the player plugin at an entry class that cannot be loaded, so
        // initialisation must fail.
        PluginFileInfo record = new PluginFileInfo("pluginplayer", "player", "1.0", "com.velreren.video.plugin.Missing",
                FileUtils.getPluginRootDir(context) + "/" + version + "/pluginplayer-player-1.0.apk");
        // Records are kept per SDK version under this preferences name and key, so the record
        // replaces what the asset install would write.
        context.getSharedPreferences("plugin_info_list_" + version, 0).edit().putString("plugin_info_list",
                PluginFileInfo.mapToJson(Collections.singletonMap("pluginplayer", Collections.singletonList(record)))).commit();
        assertArrayEquals(new int[] {-1, 0}, initialize());
        // A second call fails in the same way, showing a failed initialisation leaves the SDK able
        // to try again.
        assertArrayEquals(new int[] {-1, 0}, initialize());
    }

    @Test
    public void initializeLoadsThePlayerPluginFromTheAssets() throws Exception {
        assertArrayEquals(new int[] {1, 0}, initialize());
        // A successful initialisation leaves the plugin apk copied into the versioned plugin
        // directory.
        assertTrue(new java.io.File(FileUtils.getPluginRootDir(context) + "/" + PlayerSdkVersion.getVersion()
                + "/pluginplayer-player-1.0.apk").isFile());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playsPausesSeeksAndStopsThroughTheMediaPlayer() throws Exception {
        initialize();
        FrameLayout container = new FrameLayout(Robolectric.setupActivity(Activity.class));
        IMediaPlayer player = createMediaPlayer(container);
        // Creating the overlay adds a SurfaceView to the container as its first child.
        assertTrue(container.getChildAt(0) instanceof SurfaceView);
        player.setData(new SdkVideo("202001", "1001", BitStream.BITSTREAM_720P, false));
        player.prepareAsync();
        player.start();
        await("onPrepared", 0);
        await("onStarted", 0);
        // The index of the first onBufferStart becomes the mark, so only an onBufferEnd after it
        // counts.
        await("onBufferEnd", events.indexOf(awaitCall("onBufferStart", 0)));
        // Element 2 is the full argument array; arguments 1 and 2 are the reported width and
        // height.
        Object[] size = (Object[]) awaitCall("onVideoSizeChanged", 0)[2];
        // the 720p video's 1280x720, fitted into the 320x470 screen
        assertEquals(Arrays.asList(320, 180), Arrays.asList(size).subList(1, 3));
        assertTrue(((List<BitStream>) await("onBitStreamListUpdate", 0)).contains(BitStream.BITSTREAM_HIGH));
        assertEquals(BitStream.BITSTREAM_720P, await("onBitStreamSelected", 0));
        assertTrue(player.isPlaying());
        // Later events are searched from here on, so earlier callbacks with the same name are not
        // matched again.
        int mark = events.size();
        player.pause();
        await("onPaused", mark);
        mark = events.size();
        player.seekTo(30000);
        await("onSeekCompleted", mark);
        // Seeking starts a new buffering round, matched from the onBufferStart that follows the
        // seek.
        await("onBufferEnd", events.indexOf(awaitCall("onBufferStart", mark)));
        assertEquals(30000, player.getCurrentPosition());
        mark = events.size();
        player.stop();
        await("onStopped", mark);
        player.release();
        // Releasing the player removes its overlay view from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void logsInForItsPlayersLogsOutAndReleasesThem() throws Exception {
        initialize();
        // The reported playercore version is expected to equal the client id.
        assertEquals(PlayerSdkUtils.getClientId(), PlayerSdk.getInstance().getPlayercoreVersion());
        assertEquals(0, PlayerSdk.getInstance().login("guest01"));
        // Login completes off the main thread, so this only sleeps, for at most about 10 seconds.
        for (int i = 0; i < 500 && !SdkAccountManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(20);
        }
        FrameLayout container = new FrameLayout(Robolectric.setupActivity(Activity.class));
        createMediaPlayer(container);
        // The player created after login sees the uid the backend returned for the login.
        assertEquals("u1001", SdkAccountManager.getInstance().getUid());
        PlayerSdk.getInstance().logout();
        assertFalse(SdkAccountManager.getInstance().isLoggedIn());
        PlayerSdk.getInstance().release();
        // Releasing the SDK also releases its players, which removes their overlays.
        assertEquals(0, container.getChildCount());
    }
}
