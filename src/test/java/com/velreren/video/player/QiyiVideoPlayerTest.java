package com.velreren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.velreren.testing.Backend;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ErrorType;
import com.velreren.video.player.error.ISdkError;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player API as a host app drives it, over the backend and native core stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QiyiVideoPlayerTest {

    /** Each IVideoStateListener call, by method name, with its arguments. */
    private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
    private FrameLayout container;
    private QiyiVideoPlayer player;

    @Before
    public void createPlayer() throws Exception {
        Class.forName(QiyiVideoPlayer.class.getName());
        for (PlayerSdkUtils.Host host : PlayerSdkUtils.Host.values()) {
            host.setCustomHost(Backend.host());
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        container = new FrameLayout(activity);
        IVideoStateListener listener = (IVideoStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IVideoStateListener.class }, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? (Object) (proxy == args[0])
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "listener";
                    }
                    events.add(new Object[] { method.getName(), args == null ? null : args[args.length - 1] });
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        player = QiyiVideoPlayer.createVideoPlayer(activity, listener, container, null, null);
    }

    @After
    public void releasePlayer() {
        player.releasePlayer();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IPlaybackInfo video(final String album, final String tvId) {
        return new IPlaybackInfo() {
            public String getVid() { return ""; }
            public String getAlbumId() { return album; }
            public String getTvId() { return tvId; }
            public Definition getDefinition() { return Definition.DEFINITON_HIGH; }
            public int getVideoSource() { return 0; }
        };
    }

    /** Runs the main looper until the named event comes after the mark; returns its last argument. */
    private Object await(String name, int mark) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] event : events.subList(mark, events.size())) {
                if (event[0].equals(name)) {
                    return event[1];
                }
            }
            Thread.sleep(10);
        }
        StringBuilder seen = new StringBuilder();
        for (Object[] event : events) {
            seen.append(' ').append(event[0]).append('(').append(event[1]).append(')');
        }
        fail("no " + name + " in" + seen);
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Definition> play() throws Exception {
        player.setVideo(video("202001", "1001"));
        player.start();
        await("onPrepared", 0);
        await("onMovieStart", 0);
        return (List<Definition>) await("onBitStreamListReady", 0);
    }

    @Test
    public void createsThePlayerInTheViewAndRegistersTheDevice() throws Exception {
        assertTrue(container.getChildAt(0) instanceof MovieVideoView);
        long end = System.currentTimeMillis() + 10000;
        while (!String.valueOf(Backend.store().getJSONArray("devices")).contains("\"key\":\"YOUR_APP_KEY\"")) {
            assertTrue("the device was not checked in", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void playsTheAlbumsDefinitionsThroughTheNativePlayer() throws Exception {
        List<Definition> definitions = play();
        assertTrue(definitions.contains(Definition.DEFINITON_HIGH));
        assertEquals(Definition.DEFINITON_HIGH, await("onPlaybackBitStreamSelected", 0));
        assertTrue(player.isPlaying());
    }

    @Test
    public void pausesSeeksAndStops() throws Exception {
        play();
        int mark = events.size();
        player.pause();
        await("onMoviePause", mark);
        assertFalse(player.isPlaying());
        mark = events.size();
        player.seekTo(30000);
        await("onSeekComplete", mark);
        assertEquals(30000, player.getCurrentPosition());
        assertEquals(120000, player.getDuration());
        mark = events.size();
        player.stop();
        await("onMovieStop", mark);
    }

    @Test
    public void switchesTheDefinition() throws Exception {
        List<Definition> definitions = play();
        Definition other = definitions.get(0);
        assertNotEquals(Definition.DEFINITON_HIGH, other);
        int mark = events.size();
        player.switchBitStream(other);
        assertEquals(other, await("onPlaybackBitStreamSelected", mark));
    }

    @Test
    public void takesOnlyTheRatiosTheNativePlayerShows() throws Exception {
        try {
            player.setCustomAspectRatio(0);
            fail("a ratio of 0 was taken");
        } catch (IllegalArgumentException expected) {
        }
        play();
        player.setCustomAspectRatio(4f / 3f);
        player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_CUSTOM_RATIO);
        player.setCustomAspectRatio(2.35f);
        try {
            player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_CUSTOM_RATIO);
            fail("a 2.35 ratio was taken");
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(player.getSurfaceViewWrapper() != null);
    }

    @Test
    public void anUnknownVideoGivesADataError() throws Exception {
        player.setVideo(video("999999", "9999"));
        ISdkError error = (ISdkError) await("onError", 0);
        assertEquals(ErrorType.DATA_ERROR, error.getType());
    }
}
