/*
 * Drives the player API the way a host app does, with every server host, the HTTP proxy and the ad
 * domain pointed at the test backend and the player's own view and surface built by Robolectric.
 * createPlayer records each IVideoStateListener call as a name, last argument and full argument
 * array in events; the await helpers then run the main looper and scan events past a mark, the
 * events size taken before an action, so a test only matches calls caused by that action.
 * Backend.store() is read through stored and awaitStored to check requests the player sent, such
 * as pingbacks, ad tracking and keepalives. clockStep sets how far the looper's clock moves per
 * polling turn; it stays 0 except in the test that needs ad and heartbeat timers to fire.
 */
package com.velreren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.iqiyi.player.nativemediaplayer.WhiteList;
import com.velreren.ads.AdReporter;
import com.velreren.testing.Backend;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ErrorType;
import com.velreren.video.player.error.ISdkError;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.player.ad.CorePlayer;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The player API as a host app drives it, over the backend and native core stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QiyiVideoPlayerTest {

    private static final String AD_DOMAIN = "backend.test:" + Backend.host().split(":")[1];

    /** Each IVideoStateListener call, by method name, with its arguments. */
    private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
    private FrameLayout container;
    private long clockStep;
    private QiyiVideoPlayer player;

    @Before
    public void createPlayer() throws Exception {
        // Forces the player class's static initialisation to run now, ahead of the host overrides
        // below.
        Class.forName(QiyiVideoPlayer.class.getName());
        for (PlayerSdkUtils.Host host : PlayerSdkUtils.Host.values()) {
            // Every host the SDK knows is pointed at the backend before the player is built, so no
            // request leaves the test.
            host.setCustomHost(Backend.host());
        }
        // the device is online: the network check's probes of public sites reach the stand-in as the HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Backend.host().split(":")[1]);
        // the ad hosts are sub-domains of the ad domain (mixer.cupid.<domain>, msg2.video.<domain>): stubs/hosts
        PlayerSdkUtils.Host.AD.setCustomHost(AD_DOMAIN);
        AdReporter.setDomain(AD_DOMAIN);
        Activity activity = Robolectric.setupActivity(Activity.class);
        container = new FrameLayout(activity);
        // A dynamic proxy lets one handler record every listener method without writing each one
        // out.
        IVideoStateListener listener = (IVideoStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IVideoStateListener.class }, (proxy, method, args) -> {
                    // Object methods are answered directly (identity equals, identity hash,
                    // toString as "listener") so the proxy behaves in collections and logs and
                    // these calls never show up as events.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? (Object) (proxy == args[0])
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "listener";
                    }
                    // Each event is stored as name, last argument or null when there are none, and
                    // the full argument array; await returns slot 1 and awaitCall the whole array.
                    events.add(new Object[] { method.getName(), args == null ? null : args[args.length - 1], args });
                    // Boolean listener methods get true so any call that expects an answer sees it
                    // handled; all others get null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // The player adds its video view to the container, which the first test checks as child 0.
        player = QiyiVideoPlayer.createVideoPlayer(activity, listener, container, null, null);
        // the window's surface, as the system creates it for the shown view
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) container.getChildAt(0)).getFakeSurfaceHolder();
        // Calling surfaceCreated on every registered callback makes the player see a ready
        // surface, as it would once the window shows the view.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // and the connectivity state, sticky, as the system hands it to a new receiver
        activity.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void releasePlayer() throws Exception {
        // Logging out first clears any account a test logged in, so the next test starts as a
        // guest.
        player.logout();
        player.releasePlayer();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // the native release hands its lock back through the main looper
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static IPlaybackInfo video(final String album, final String tvId) {
        // Defaults to the high definition, which play and the definition tests rely on.
        return video(album, tvId, Definition.DEFINITON_HIGH);
    }

    private static IPlaybackInfo video(final String album, final String tvId, final Definition definition) {
        return new IPlaybackInfo() {
            public String getVid() { return ""; }
            public String getAlbumId() { return album; }
            public String getTvId() { return tvId; }
            public Definition getDefinition() { return definition; }
            public int getVideoSource() { return 0; }
        };
    }

    /** Runs the main looper until the named event comes after the mark; returns its last argument. */
    private Object await(String name, int mark) throws Exception {
        return awaitCall(name, mark)[1];
    }

    /** Runs the main looper (its clock moving by clockStep ms a turn) until the named event comes after the mark; returns
     * its name, last argument and arguments. */
    private Object[] awaitCall(String name, int mark) throws Exception {
        // A 20-second real-time limit, independent of how far the looper clock moves.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStep));
            // Only events at or after the mark are scanned, so an earlier call with the same name
            // does not satisfy the wait.
            for (Object[] event : new ArrayList<Object[]>(events).subList(mark, events.size())) {
                if (event[0].equals(name)) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        // On timeout the failure lists every recorded event as name and last argument, to show how
        // far playback got.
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
        // The three waits all start at mark 0, which is fine here because play is called on a
        // fresh player with no earlier events.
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
        // Each step takes a new mark so the wait only matches the event caused by that step.
        int mark = events.size();
        player.pause();
        await("onMoviePause", mark);
        assertFalse(player.isPlaying());
        mark = events.size();
        player.seekTo(30000);
        await("onSeekComplete", mark);
        // After seeking to 30000 ms the position reads back exactly, against a 120000 ms duration.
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
        // The first listed definition must differ from the current one, or the switch would not be
        // a real change.
        assertNotEquals(Definition.DEFINITON_HIGH, other);
        int mark = events.size();
        player.switchBitStream(other);
        assertEquals(other, await("onPlaybackBitStreamSelected", mark));
    }

    @Test
    public void aMissingDefinitionFallsBackToThePlainOneBelowIt() throws Exception {
        // episode 1 offers 高清, 720P, 720P DRM and 3D but no BDMV
        player.setVideo(video("303000", "3001", Definition.get(22)));
        assertEquals(Definition.get(4), await("onPlaybackBitStreamSelected", 0));
    }

    @Test
    public void takesOnlyTheRatiosTheNativePlayerShows() throws Exception {
        try {
            // A ratio of 0 is refused even before playback starts.
            player.setCustomAspectRatio(0);
            fail("a ratio of 0 was taken");
        } catch (IllegalArgumentException expected) {
        }
        play();
        // 4:3 is accepted as a custom ratio; 2.35 is only checked when MODE_CUSTOM_RATIO is
        // applied, which is where the exception is expected.
        player.setCustomAspectRatio(4f / 3f);
        player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_CUSTOM_RATIO);
        player.setCustomAspectRatio(2.35f);
        try {
            player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_CUSTOM_RATIO);
            fail("a 2.35 ratio was taken");
        } catch (IllegalArgumentException expected) {
        }
        player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_ORIGINAL); // the mode outlives the player
        assertTrue(player.getSurfaceViewWrapper() != null);
    }

    @Test
    public void anUnknownVideoGivesADataError() throws Exception {
        // Pingbacks already stored are skipped so only those from this failed play are checked.
        int mark = stored("pingbacks");
        player.setVideo(video("999999", "9999"));
        ISdkError error = (ISdkError) await("onError", 0);
        assertEquals(ErrorType.DATA_ERROR, error.getType());
        // The error pingback must carry t 0 and pfec equal to the code the listener was given.
        awaitStored("pingbacks", mark, "\"t\":\"0\"", "\"pfec\":\"" + error.getCode() + "\"");
    }

    /** Logs the account in through the passport stand-in; returns the uid it gave. */
    private String login(String account) throws Exception {
        player.login(account);
        long end = System.currentTimeMillis() + 10000;
        // Login completes in the background; a non-null uid is the sign it has finished, with a
        // 10-second limit.
        while (SdkAccountManager.getInstance().getUid() == null) {
            assertTrue("no login", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return SdkAccountManager.getInstance().getUid();
    }

    /** Waits until one of the stand-in's entries of a kind, past the first skip ones, holds every part; returns them. */
    private static String awaitStored(String kind, int skip, String... parts) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            JSONArray all = Backend.store().getJSONArray(kind);
            // A null array becomes an empty list, and the skip is clamped with Math.min so a skip
            // larger than the count gives an empty list instead of an exception.
            List<Object> entries = all == null ? new JSONArray() : all.subList(Math.min(skip, all.size()), all.size());
            for (Object entry : entries) {
                // An entry matches when its string form contains every part, so the parts can be
                // any fragments of its JSON.
                if (Arrays.stream(parts).allMatch(String.valueOf(entry)::contains)) {
                    // Returns all entries past skip, not only the match, so callers can check the
                    // whole batch.
                    return entries.toString();
                }
            }
            assertTrue("no " + kind + " with " + Arrays.toString(parts) + " in " + entries, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static int stored(String kind) throws Exception {
        JSONArray all = Backend.store().getJSONArray(kind);
        return all == null ? 0 : all.size();
    }

    @Test
    public void aGuestGetsTheVipPreviewAndAVipLoginPlaysItInFull() throws Exception {
        player.setVideo(video("202002", "1002"));
        player.start();
        // Slot 2 is the full argument array; for a guest the first argument is true and the second
        // 360.
        Object[] preview = (Object[]) awaitCall("onPreviewInfoReady", 0)[2];
        assertEquals(true, preview[0]);
        assertEquals(360, preview[1]);
        assertEquals("u2001", login("vip01"));
        int mark = events.size();
        // The same video is set again after login so its preview state is fetched anew for the
        // logged-in account.
        player.switchVideo(video("202002", "1002"));
        player.start();
        assertEquals(false, ((Object[]) awaitCall("onPreviewInfoReady", mark)[2])[0]);
        await("onMovieStart", mark);
    }

    @Test
    public void anExpiredLoginGivesTheAccountErrorAndClearsTheAccount() throws Exception {
        login("vip01");
        String cookie = SdkAccountManager.getInstance().getCookie();
        // Logs the session out on the backend directly, so the SDK still holds a cookie that the
        // server no longer accepts.
        new URL(Backend.url("/passport/user/logout.action?authcookie=" + cookie)).openStream().close();
        player.setVideo(video("303000", "3001", Definition.get(21)));
        player.start();
        ISdkError error = (ISdkError) await("onError", 0);
        assertEquals(ErrorType.ACCOUNT_ERROR, error.getType());
        assertEquals(ErrorType.Detail.ACCOUNT_ERROR_LOGIN_EXPIRED, error.getDetailType());
        // The account error must also clear the stored cookie.
        assertEquals(null, SdkAccountManager.getInstance().getCookie());
    }

    @Test
    public void onePlayWithPauseAndSeekSendsItsPingbacks() throws Exception {
        int mark = stored("pingbacks");
        play();
        player.pause();
        await("onMoviePause", 0);
        player.seekTo(30000);
        await("onSeekComplete", 0);
        player.stop();
        await("onMovieStop", 0);
        // the play request, the movie start, the play time at the pause, the seek from 0 s to 30 s, the quit at 30 s
        String[][] expected = { { "\"t\":\"16\"" }, { "\"t\":\"1\"", "\"td\"" }, { "\"t\":\"2\"", "\"tm\":\"0\"" },
                { "\"a\":\"3\"", "\"from\":\"0\"", "\"to\":\"30\"" }, { "\"t\":\"17\"", "\"ps\":\"30\"" } };
        String sent = "";
        // Waits for each expected pingback in turn; sent ends up holding the entries seen at the
        // last wait.
        for (String[] parts : expected) {
            sent = awaitStored("pingbacks", mark, parts);
        }
        // The entries must carry the album id and no unfilled "%s" format slots.
        assertTrue(sent.contains("\"r\":\"202001\"") && !sent.contains("%s"));
    }

    @Test
    public void aVipLoginPlays3dThroughTheSystemPlayerAfterItsAdWithHeartbeats() throws Exception {
        DataSource ad = DataSource.toDataSource(Backend.url("/ads/ad9001.mp4"));
        // Ad media reports 5000 ms and everything else 600000 ms, which is how the test can tell
        // the feature's duration from the ad's.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(ad) ? 5000 : 600000, 0));
        int keepalives = stored("keepalives");
        int tracking = stored("adTracking");
        login("vip01");
        // A 100 ms clock step per polling turn lets the ad countdown and heartbeat timers fire
        // while waiting.
        clockStep = 100;
        player.setVideo(video("303000", "3003", Definition.get(21)));
        player.start();
        await("onAdStart", 0);
        await("onAdEnd", 0);
        await("onMovieStart", 0);
        assertEquals(600000, player.getDuration());
        awaitStored("adTracking", tracking, "third", "9001");
        awaitStored("adTracking", tracking, "cupid", "9001");
        awaitStored("adPingBacks", 0, "adstart");
        awaitStored("keepalives", keepalives, "\"tvId\":\"303003\"");
    }

    @Test
    public void aSystemPlayerThatCantSeekBeforeItStartsSendsTheHeldSeekOnceStarted() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        CorePlayer core = new CorePlayer();
        // With seeking before start turned off, the 30000 ms seek must be held and sent once
        // playback starts.
        core.setCanSeekBeforeStart(false);
        core.setDataSource(Backend.url("/ads/ad9001.mp4"));
        core.setDisplay(new SurfaceView(container.getContext()).getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        core.seekTo(30000);
        core.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time after a held 30000 ms seek should put the position near
        // 35000 ms, within 500 ms.
        assertEquals(35000, core.getCurrentPosition(), 500);
        core.stop();
    }

    @Test
    public void theCodecWhiteListAnswersFromTheFetchedConfig() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The callback counts the latch down once the whitelist fetch has finished, so the await
        // below can wait for it.
        WhiteList.Get_Whitelist("", Backend.url("/api/codecconfig"), "", done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, WhiteList.return_code);
        assertEquals(4, WhiteList.codec_type);
        assertEquals(5, WhiteList.top_bitrate);
        // Shift binds tighter than OR, so this is 1 | 131072, which is 131073.
        assertEquals(1 | 2 << 16, WhiteList.codec_flag1);
        assertEquals(1, WhiteList.codec_flag2);
        assertTrue(WhiteList.res_info.contains("1920x1080"));
        // The request logged by the backend must report this machine's processor count.
        awaitStored("codecconfig", 0, "\"cpucount\":\"" + Runtime.getRuntime().availableProcessors() + "\"");
    }
}
