package com.velreren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.velreren.video.player.IVideoStateListener;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a host app's part and no more, under Robolectric (the host) with the stand-ins started (stubs/run). It
 * creates the player in a view, points the hosts at the backend stand-in, plays the video given by -Dalbum/-Dtvid
 * (-Dvid and -Ddefinition, a definition code, optional), pauses, seeks, switches definition, stops and releases, printing each IVideoStateListener event:
 *   stubs/run mvn -B -q test -Dtest=PlayerExample -Dsurefire.failIfNoSpecifiedTests=false -Dalbum=202001 -Dtvid=1001
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

    private final List<String> events = new CopyOnWriteArrayList<String>();
    private List<Definition> definitions;
    private Definition selected;

    private void print(String event) {
        System.out.println("IVideoStateListener." + event);
        events.add(event);
    }

    /** Lets the app's main looper run (the player calls back on it) until the named event comes after the mark. */
    private boolean await(String name, int mark) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events.subList(mark, events.size())) {
                if (event.startsWith(name) || event.startsWith("onError")) {
                    return event.startsWith(name);
                }
            }
            Thread.sleep(20);
        }
        System.out.println("no " + name + " within 30 s");
        return false;
    }

    @Test
    public void play() throws Exception {
        final String album = System.getProperty("album", "202001");
        final String tvid = System.getProperty("tvid", "1001");
        final String vid = System.getProperty("vid", "");
        final Definition definition = Definition.get(Integer.getInteger("definition", 2));
        String port = System.getenv("BACKEND_PORT");
        // QiyiVideoPlayer applies its default entry host when its class loads; the app's hosts go in after that.
        Class.forName(QiyiVideoPlayer.class.getName());
        for (PlayerSdkUtils.Host host : PlayerSdkUtils.Host.values()) {
            host.setCustomHost("127.0.0.1:" + (port == null ? "18765" : port));
        }

        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        QiyiVideoPlayer player = QiyiVideoPlayer.createVideoPlayer(activity, new IVideoStateListener() {
            public void onPrepared() { print("onPrepared"); }
            public void onAdStart() { print("onAdStart"); }
            public void onAdEnd() { print("onAdEnd"); }
            public void onMovieStart() { print("onMovieStart"); }
            public void onMoviePause() { print("onMoviePause"); }
            public void onMovieComplete() { print("onMovieComplete"); }
            public void onMovieStop() { print("onMovieStop"); }
            public boolean onError(IPlaybackInfo video, ISdkError error) {
                print("onError(" + error + ")");
                return true;
            }
            public void onBufferStart() { print("onBufferStart"); }
            public void onBufferEnd() { print("onBufferEnd"); }
            public void onVideoSizeChange(int width, int height) { print("onVideoSizeChange(" + width + "x" + height + ")"); }
            public void onSeekComplete() { print("onSeekComplete"); }
            public void onBitStreamListReady(List<Definition> list) {
                definitions = list;
                print("onBitStreamListReady(" + list + ")");
            }
            public void onPlaybackBitStreamSelected(Definition definition) {
                selected = definition;
                print("onPlaybackBitStreamSelected(" + definition + ")");
            }
            public void onHeaderTailerInfoReady(int header, int tailer) { print("onHeaderTailerInfoReady(" + header + ", " + tailer + ")"); }
            public void onPreviewCompleted() { print("onPreviewCompleted"); }
            public void onPreviewInfoReady(boolean isPreview, int duration) { print("onPreviewInfoReady(" + isPreview + ", " + duration + ")"); }
        }, container, null, null);

        player.setVideo(new IPlaybackInfo() {
            public String getVid() { return vid; }
            public String getAlbumId() { return album; }
            public String getTvId() { return tvid; }
            public Definition getDefinition() { return definition; }
            public int getVideoSource() { return 0; }
        });
        player.start();
        if (await("onMovieStart", 0) && await("onBitStreamListReady", 0)) {
            int mark = events.size();
            player.pause();
            await("onMoviePause", mark);
            mark = events.size();
            player.seekTo(30000);
            await("onSeekComplete", mark);
            System.out.println("position after seek: " + player.getCurrentPosition() + " of " + player.getDuration());
            mark = events.size();
            player.start();
            await("onMovieStart", mark);
            for (Definition other : definitions) {
                if (!other.equals(selected)) {
                    System.out.println("switch to " + other);
                    mark = events.size();
                    player.switchBitStream(other);
                    await("onPlaybackBitStreamSelected", mark);
                    break;
                }
            }
            mark = events.size();
            player.stop();
            await("onMovieStop", mark);
        }
        player.releasePlayer();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("released");
    }
}
