/*
 * Records every IPlayerHandler callback as a string in a queue, and checks the exact sequence
 * after each call on the player, from prepare through stop. Each string is the method name
 * followed by its arguments, so state values and positions are compared as text.
 */
package com.iqiyi.player.nativemediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NativeMediaPlayer driven the way NativePlayer drives it, over the native core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeMediaPlayerTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private NativeMediaPlayer player;

    private void expect(String... names) throws InterruptedException {
        for (String name : names) {
            // poll waits at most 5 seconds per event and gives null on timeout, so a missing event
            // fails as a mismatch that names the expected one.
            assertEquals(name, events.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void preparesStartsPausesSeeksAndStops() throws Exception {
        IPlayerHandler handler = (IPlayerHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IPlayerHandler.class }, (proxy, method, args) -> {
                    String name = method.getName() + (args == null ? "" : Arrays.toString(args));
                    if (name.equals("OnPrepared")) {
                        // what NativePlayer reads on OnPrepared
                        AudioTrackLanguage[] tracks = player.GetAudioTracks();
                        name += Arrays.toString(player.GetBitStreams(tracks[0])) + player.GetCurrentBitStream();
                    }
                    events.add(name);
                    // Returning null suits handler methods without a primitive result; for one
                    // with a primitive result the proxy would throw NullPointerException.
                    return null;
                });
        PlayerInitParam init = new PlayerInitParam();
        init.module_path_json = "";
        NativeMediaPlayer.InitializeIQiyiPlayer(init);
        player = new NativeMediaPlayer();
        Settings settings = new Settings();
        // Requesting BS_720 here is why OnPrepared ends with BS_720 as the current bit stream.
        settings.bitstream = BitStream.BS_720;
        assertTrue(player.Initialize(new Environment(), settings, new UserInfo(), handler, RuntimeEnvironment.getApplication()));

        MovieInitParams movie = new MovieInitParams();
        movie.tvid = "1001";
        // This start_time of 5000 is why GetCurrentTime reads 5000 right after preparing.
        movie.start_time = 5000;
        player.PrepareMovie(movie);
        expect("OnPlayerStateChanged[2]", "OnPlayerStateChanged[4]",
                "OnPrepared[BS_Standard, BS_High, BS_Super, BS_720, BS_1080]BS_720");
        assertEquals(5000, player.GetCurrentTime());
        assertEquals(120000, player.GetDuration());

        player.Start();
        expect("OnWaiting[true]", "OnWaiting[false]", "OnPlayerStateChanged[16]", "OnCorePlayerStateChanged[1]", "OnStart",
                "OnVideoRenderAreaChanged[0, 0, 1280, 720]");
        player.Pause(false);
        expect("OnCorePlayerStateChanged[2]");
        int paused = player.GetCurrentTime();
        // Playback ran between Start and Pause, so the time is at least the 5000 start and below
        // the 120000 duration.
        assertTrue(paused >= 5000 && paused < 120000);
        player.SeekTo(60000);
        expect("OnSeekSuccess[60000]", "OnWaiting[true]", "OnWaiting[false]");
        assertEquals(60000, player.GetCurrentTime());
        player.Resume();
        expect("OnCorePlayerStateChanged[1]");

        // 119950 is 50 ms before the 120000 duration, so playback ends at once and the time then
        // reads the full duration.
        player.SeekTo(119950);
        expect("OnSeekSuccess[119950]", "OnWaiting[true]", "OnWaiting[false]",
                "OnPlayerStateChanged[32]");
        assertEquals(120000, player.GetCurrentTime());

        player.Stop();
        expect("OnCorePlayerStateChanged[3]", "OnPlayerStateChanged[128]");
        player.Release();
    }
}
