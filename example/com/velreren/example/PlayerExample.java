/*
 * Runs the player SDK end to end under Robolectric. It points every backend host at a local port,
 * initializes the SDK, and waits for its success callback. Then, for each album/tvid pair, it
 * builds a player on a fresh FrameLayout overlay and drives a scripted sequence: start, pause,
 * seek, switch bit stream and stop. All callbacks append to the shared events list, and await
 * polls that list from a mark taken before each action. The order matters: hosts are set only
 * after the player class has loaded, the SDK is initialized before any player is created, and each
 * player is released before the next video starts.
 */
package com.velreren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.velreren.sdk.player.BitStream;
import com.velreren.sdk.player.IMediaPlayer;
import com.velreren.sdk.player.Parameter;
import com.velreren.sdk.player.PlayerSdk;
import com.velreren.sdk.player.SdkVideo;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a host app's part and no more, under Robolectric (the host) with the stand-ins started (stubs/run). It
 * points the hosts at the backend stand-in, initializes the SDK (which loads the player plugin of the assets), then
 * for each video given by -Dalbum/-Dtvid (comma-separated lists; -Dbitstream, a bit-stream value, optional) creates a media player in a view,
 * plays, pauses, seeks, switches the bit stream, stops and releases it, printing each IMediaPlayer listener event:
 *   stubs/run mvn -B -q test -Dtest=PlayerExample -Dsurefire.failIfNoSpecifiedTests=false -Dalbum=202001,202002 -Dtvid=1001,1002
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

    /**
     * A copy-on-write list, so await can copy it while a callback appends on another thread
     * without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * Echoes the event to stdout and records it, which is the only way await ever sees it.
     */
    private void print(String event) {
        System.out.println(event);
        events.add(event);
    }

    /** Lets the app's main looper run (the SDK calls back on it) until the named event comes after the mark. */
    private boolean await(String name, int mark) throws InterruptedException {
        // The deadline is fixed at 30 s per wait. Each pass idles the main looper so posted SDK
        // callbacks run, then scans only the events after mark.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : new ArrayList<String>(events).subList(mark, events.size())) {
                // Returns at the first event that is either the named one or any error or failure,
                // and yields true only for the named one. Example: with mark 3 and events[3]
                // "IMediaPlayer.onError(...)", the wait ends at once with false. "onFailed" has no
                // dot, so it also matches "PlayerSdk.onFailed(...)".
                if (event.contains("." + name) || event.contains(".onError") || event.contains("onFailed")) {
                    return event.contains("." + name);
                }
            }
            // Sleeps between polls so work on other threads gets time to post its callbacks.
            Thread.sleep(20);
        }
        System.out.println("no " + name + " within 30 s");
        return false;
    }

    @Test
    public void play() throws Exception {
        // Albums and tvids are paired by index, so tvid needs at least as many comma-separated
        // entries as album.
        String[] albums = System.getProperty("album", "202001").split(",");
        String[] tvids = System.getProperty("tvid", "1001").split(",");
        // Integer.getInteger reads the system property "bitstream" and falls back to 2.
        BitStream bitStream = BitStream.valueOf(Integer.getInteger("bitstream", 2));
        String port = System.getenv("BACKEND_PORT");
        // The player applies its default entry host when its class loads; the app's hosts go in after that.
        Class.forName(QiyiVideoPlayer.class.getName());
        for (PlayerSdkUtils.Host host : PlayerSdkUtils.Host.values()) {
            host.setCustomHost("127.0.0.1:" + (port == null ? "18765" : port));
        }

        // A created and resumed activity serves as the SDK context and as the parent of each
        // player view.
        Activity activity = Robolectric.setupActivity(Activity.class);
        PlayerSdk.getInstance().initialize(activity, new Parameter(), new PlayerSdk.OnInitializedListener() {
            public void onSuccess() { print("PlayerSdk.onSuccess"); }
            public void onFailed(int what, int extra) { print("PlayerSdk.onFailed(" + what + ", " + extra + ")"); }
        });
        // If initialization fails or times out, the test returns normally without touching any
        // player.
        if (!await("onSuccess", 0)) {
            return;
        }
        // One proxy implements every member interface of IMediaPlayer, so the same object can be
        // cast to each listener type below. Proxy.newProxyInstance rejects any member class that
        // is not an interface.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), IMediaPlayer.class.getClasses(),
                (proxy, method, args) -> {
                    // Prints the method name with every argument after the first. For example,
                    // args [p, 3, 5] give "[3, 5]", and the regex turns that into
                    // "IMediaPlayer.onX(3, 5)".
                    print("IMediaPlayer." + method.getName()
                            + String.valueOf(Arrays.asList(args).subList(1, args.length)).replaceFirst("^\\[(.*)\\]$", "($1)"));
                    // Callbacks that return boolean get true; all others get null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        for (int i = 0; i < albums.length; i++) {
            System.out.println("video " + albums[i] + "/" + tvids[i]);
            // Each video gets a new container set as the content view, so its overlay is attached
            // to the activity.
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            IMediaPlayer player = PlayerSdk.getInstance().createMediaPlayer();
            // The overlay and listeners are bound before setData and prepareAsync, so no early
            // event is lost.
            player.setDisplay(PlayerSdk.getInstance().createVideoOverlay(container));
            player.setOnStateChangedListener((IMediaPlayer.OnStateChangedListener) listener);
            player.setOnBitStreamInfoListener((IMediaPlayer.OnBitStreamInfoListener) listener);
            player.setOnHeaderTailerInfoListener((IMediaPlayer.OnHeaderTailerInfoListener) listener);
            player.setOnBufferChangedListener((IMediaPlayer.OnBufferChangedListener) listener);
            player.setOnVideoSizeChangedListener((IMediaPlayer.OnVideoSizeChangedListener) listener);
            player.setOnSeekCompleteListener((IMediaPlayer.OnSeekCompleteListener) listener);
            player.setOnPreviewInfoListener((IMediaPlayer.OnPreviewInfoListener) listener);
            player.setData(new SdkVideo(albums[i], tvids[i], bitStream, false));
            // The mark is taken before prepareAsync, so only this video's events can satisfy the
            // waits.
            int mark = events.size();
            player.prepareAsync();
            // start follows prepareAsync without waiting for a prepared event.
            player.start();
            // Both waits scan from the same mark, so a bit-stream list that arrived before
            // onStarted still counts. If onStarted never comes, the second wait is skipped and the
            // player goes straight to release.
            if (await("onStarted", mark) && await("onBitStreamListUpdate", mark)) {
                // Each step takes a new mark, so an event from an earlier step cannot satisfy a
                // later wait.
                mark = events.size();
                player.pause();
                await("onPaused", mark);
                mark = events.size();
                player.seekTo(30000);
                await("onSeekCompleted", mark);
                System.out.println("position after seek: " + player.getCurrentPosition() + " of " + player.getDuration());
                mark = events.size();
                System.out.println("switch to " + BitStream.valueOf(1));
                // The switch always targets BitStream.valueOf(1), whatever -Dbitstream chose.
                player.switchBitStream(BitStream.valueOf(1));
                await("onBitStreamSelected", mark);
                mark = events.size();
                player.stop();
                await("onStopped", mark);
            }
            // Release runs even when playback never started. The idle afterwards flushes its
            // callbacks before the next video.
            player.release();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("released");
        }
        // The SDK itself is released only once, after the last video.
        PlayerSdk.getInstance().release();
    }
}
