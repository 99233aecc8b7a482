package com.velreren.stubs.nativeplayer;

import com.iqiyi.player.nativemediaplayer.AudioTrackLanguage;
import com.iqiyi.player.nativemediaplayer.AudioTrackLanguageType;
import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.Environment;
import com.iqiyi.player.nativemediaplayer.IPlayerHandler;
import com.iqiyi.player.nativemediaplayer.MediaPlayerState;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;
import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.P2PEnvironment;
import com.iqiyi.player.nativemediaplayer.PlayerState;
import com.iqiyi.player.nativemediaplayer.Settings;
import com.iqiyi.player.nativemediaplayer.UserInfo;
import com.iqiyi.player.nativemediaplayer.VideoInfo;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * STAND-IN for the native player core (libiqiyi_media_player and libmediacodec, not to be had here) behind
 * NativeMediaPlayer: a Robolectric shadow of its native methods (robolectric.properties instruments the package, so
 * its System.loadLibrary calls do nothing). It decodes and shows nothing, and plays no ads. It answers as the core:
 * InitilizeP2PModule, Initialize and SetContext succeed; GetVersion names the stand-in; PrepareMovie gives the
 * Preparing and Prepared states and OnPrepared; Start waits while it fills its buffer (OnWaiting true, then false),
 * then gives the movie-playing state, the core's playing state, OnStart and the video's render area
 * (OnVideoRenderAreaChanged); Pause/Resume give the core's paused/playing state; SeekTo gives OnSeekSuccess and waits
 * again; SwitchBitStream and SwitchAudioStream give their changing/changed events, SwitchBitStream then the new render
 * area; Stop gives the core's stopped state and then MPS_End; the end of the movie gives MPS_Completed. The render
 * area is the whole 16:9 video of the current bit stream (videoHeight): 3840x2160 for 4K, 1920x1080 for 1080p,
 * 1280x720 for 720p, 960x540, 640x360, 480x270 and 384x216 for the lower ones. Like the core, it calls the
 * IPlayerHandler from a thread of its own ("puma-core"), in order. The movie starts at its start_time and runs in real
 * time; every movie is MOVIE_LENGTH long, has one default audio track and the bit streams of BIT_STREAMS, and starts
 * on the Settings' bit stream (else the first).
 * The offline loader server (StartQSVLoaderServer) binds its port on 127.0.0.1 and checks its data folder: 0 when
 * both work, 1 when the folder can't be made, 2 when the port can't be bound; it serves nothing.
 * Natives not named here (SystemPlayer's and the download loader's among them) keep Robolectric's default: nothing.
 */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {

    public static final int MOVIE_LENGTH = 120000;
    public static final int[] BIT_STREAMS = { BitStream.BS_Standard.getValue(), BitStream.BS_High.getValue(),
            BitStream.BS_Super.getValue(), BitStream.BS_720.getValue(), BitStream.BS_1080.getValue() };

    private static long handles;
    private static ServerSocket loaderServer;

    private final ScheduledExecutorService core = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "puma-core");
        thread.setDaemon(true);
        return thread;
    });
    private IPlayerHandler handler;
    private Settings settings;
    private MovieInitParams movie;
    private AudioTrackLanguage audioTrack;
    private int bitStream;
    private int position;
    private long playingSince = -1;
    private ScheduledFuture<?> end;

    @Resetter
    public static synchronized void reset() {
        native_StopQSVLoaderServer(0);
    }

    @Implementation
    protected static boolean native_InitilizeP2PModule(P2PEnvironment environment) {
        return true;
    }

    @Implementation
    protected static String native_GetVersion() {
        return "native core stand-in";
    }

    @Implementation
    protected synchronized long native_CreateNativeMediaPlayer() {
        return ++handles;
    }

    @Implementation
    protected boolean native_Initialize(long player, Environment environment, Settings settings, UserInfo userInfo,
            IPlayerHandler handler) {
        this.settings = settings;
        this.handler = handler;
        return true;
    }

    @Implementation
    protected boolean native_SetContext(long player, Context context) {
        return true;
    }

    @Implementation
    protected synchronized void native_PrepareMovie(long player, MovieInitParams params) {
        cancelEnd();
        movie = params;
        audioTrack = new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Default.getValue());
        bitStream = BIT_STREAMS[0];
        for (int value : BIT_STREAMS) {
            if (settings.bitstream != null && value == settings.bitstream.getValue()) {
                bitStream = value;
            }
        }
        position = Math.min(Math.max(params.start_time, 0), MOVIE_LENGTH);
        playingSince = -1;
        post(() -> {
            handler.OnPlayerStateChanged(MediaPlayerState.MPS_Preparing.getValue());
            handler.OnPlayerStateChanged(MediaPlayerState.MPS_Prepared.getValue());
            handler.OnPrepared();
        });
    }

    @Implementation
    protected synchronized void native_Start(long player) {
        if (movie == null || playingSince >= 0) {
            return;
        }
        if (position >= MOVIE_LENGTH) {
            position = 0;
        }
        play();
        final int height = videoHeight(bitStream);
        post(() -> {
            handler.OnWaiting(true);
            handler.OnWaiting(false);
            handler.OnPlayerStateChanged(MediaPlayerState.MPS_MoviePlaying.getValue());
            handler.OnCorePlayerStateChanged(PlayerState.PS_Playing.getValue());
            handler.OnStart();
            handler.OnVideoRenderAreaChanged(0, 0, height * 16 / 9, height);
        });
    }

    @Implementation
    protected synchronized void native_Pause(long player, boolean isAd) {
        if (playingSince >= 0) {
            position = currentTime();
            playingSince = -1;
            cancelEnd();
            post(() -> handler.OnCorePlayerStateChanged(PlayerState.PS_Paused.getValue()));
        }
    }

    @Implementation
    protected synchronized void native_Resume(long player) {
        if (movie != null && playingSince < 0) {
            play();
            post(() -> handler.OnCorePlayerStateChanged(PlayerState.PS_Playing.getValue()));
        }
    }

    @Implementation
    protected synchronized int native_SeekTo(long player, int milliseconds) {
        final int target = Math.min(Math.max(milliseconds, 0), MOVIE_LENGTH);
        position = target;
        if (playingSince >= 0) {
            cancelEnd();
            play();
        }
        post(() -> {
            handler.OnSeekSuccess(target);
            handler.OnWaiting(true);
            handler.OnWaiting(false);
        });
        return 0;
    }

    @Implementation
    protected synchronized void native_Stop(long player) {
        cancelEnd();
        if (playingSince >= 0) {
            position = currentTime();
            playingSince = -1;
        }
        movie = null;
        post(() -> {
            handler.OnCorePlayerStateChanged(PlayerState.PS_Stopped.getValue());
            handler.OnPlayerStateChanged(MediaPlayerState.MPS_End.getValue());
        });
    }

    @Implementation
    protected synchronized int native_Release(long player) {
        cancelEnd();
        core.shutdown();
        return 0;
    }

    @Implementation
    protected synchronized int native_GetCurrentTime(long player) {
        return currentTime();
    }

    @Implementation
    protected synchronized int native_GetDuration(long player) {
        return movie == null ? 0 : MOVIE_LENGTH;
    }

    @Implementation
    protected synchronized int native_GetBufferLength(long player) {
        return movie == null ? 0 : Math.min(settings.play_buffer, MOVIE_LENGTH - currentTime());
    }

    @Implementation
    protected synchronized AudioTrackLanguage[] native_GetAudioTracks(long player) {
        return movie == null ? new AudioTrackLanguage[0] : new AudioTrackLanguage[] { audioTrack };
    }

    @Implementation
    protected synchronized int[] native_GetBitStreams(long player, AudioTrackLanguage track) {
        return movie == null ? new int[0] : BIT_STREAMS.clone();
    }

    @Implementation
    protected synchronized AudioTrackLanguage native_GetCurrentAudioTrack(long player) {
        return audioTrack;
    }

    @Implementation
    protected synchronized int native_GetCurrentBitStream(long player) {
        return bitStream;
    }

    @Implementation
    protected synchronized VideoInfo native_GetVideoInfo(long player) {
        if (movie == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.valid = true;
        info.tvid = movie.tvid;
        info.albumid = movie.album_id;
        info.bitstream = BitStream.getObjectByValue(bitStream);
        info.has_audio = true;
        info.has_video = true;
        return info;
    }

    @Implementation
    protected synchronized void native_SwitchBitStream(long player, int value) {
        final int from = bitStream;
        bitStream = value;
        final int height = videoHeight(value);
        post(() -> {
            handler.OnBitStreamChanging(from, value, 0);
            handler.OnBitStreamChanged(from, value);
            handler.OnVideoRenderAreaChanged(0, 0, height * 16 / 9, height);
        });
    }

    @Implementation
    protected synchronized void native_SwitchAudioStream(long player, AudioTrackLanguage track) {
        final AudioTrackLanguage from = audioTrack;
        audioTrack = track;
        post(() -> {
            handler.OnAudioTrackChanging(from, track, 0);
            handler.OnAudioTrackChanged(from, track);
        });
    }

    @Implementation
    protected static long native_CreateQSVLoaderServer() {
        return 1;
    }

    @Implementation
    protected static synchronized long native_StartQSVLoaderServer(int port, String modulePath, int threads) {
        if (loaderServer != null) {
            return 0;
        }
        File folder = new File(modulePath);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return 1;
        }
        try {
            loaderServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            return 0;
        } catch (IOException e) {
            return 2;
        }
    }

    @Implementation
    protected static synchronized boolean native_StopQSVLoaderServer(long server) {
        if (loaderServer == null) {
            return false;
        }
        try {
            loaderServer.close();
        } catch (IOException e) {
            // closed either way
        }
        loaderServer = null;
        return true;
    }

    private int currentTime() {
        if (playingSince < 0) {
            return position;
        }
        long played = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - playingSince);
        return (int) Math.min(position + played, MOVIE_LENGTH);
    }

    /** The height of the bit stream's 16:9 video: 2160 for 4K, 1080 for 1080p (5M and 8M too), 720 for 720p. */
    private static int videoHeight(int value) {
        switch (BitStream.getObjectByValue(value)) {
            case BS_150: return 216;
            case BS_Standard: return 270;
            case BS_High: return 360;
            case BS_Super: return 540;
            case BS_720: case BS_H265_720P: return 720;
            case BS_4K: case BS_H265_4K: return 2160;
            default: return 1080;
        }
    }

    private void play() {
        playingSince = System.nanoTime();
        end = core.schedule(this::complete, MOVIE_LENGTH - position, TimeUnit.MILLISECONDS);
    }

    private void complete() {
        synchronized (this) {
            if (playingSince < 0 || currentTime() < MOVIE_LENGTH) {
                return;
            }
            position = MOVIE_LENGTH;
            playingSince = -1;
        }
        handler.OnPlayerStateChanged(MediaPlayerState.MPS_Completed.getValue());
    }

    private void cancelEnd() {
        if (end != null) {
            end.cancel(false);
            end = null;
        }
    }

    private void post(Runnable event) {
        core.execute(event);
    }
}
