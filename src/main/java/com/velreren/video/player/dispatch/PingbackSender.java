/*
 * Turns player, seek, buffer and authorization callbacks into playback telemetry and hands each
 * measurement to the Pingback singleton. One process-wide instance keeps timestamps from
 * SystemClock.uptimeMillis and player positions in fields, then reports them as millisecond spans
 * or as whole seconds. The expected order is initialize, then onPrepared2 (which captures the
 * player and current video), then onStopped2 (which reports the start and arms a periodic check on
 * timingHandler), then onCompleted2, onSeeked or onAdStarted, which report the time played since
 * the last report. Seek callbacks build up seekTime so that jumps are not counted as watched time.
 * While a bit-stream switch is in progress, the definitionSwitching flag makes several handlers
 * return early.
 */
package com.velreren.video.player.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.player.command.PlayerCommand;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.Provider.ProviderListener;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.pingback.Pingback;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.project.ui.ViewEventListener;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public final class PingbackSender implements
        ProviderListener,
        IHybridPlayer.OnStateChangedListener,
        IHybridPlayer.OnBitStreamChangedListener,
        IHybridPlayer.OnSeekChangedListener,
        IHybridPlayer.OnPreprocessListener,
        IHybridPlayer.OnPlayNextListener,
        IHybridPlayer.OnBufferChangedListener,
        ViewEventListener {
    private static final String TAG = "PlayerSdk/Pingback/PingbackSender";

    /**
     * Message code for timingHandler; any other code is ignored by handleMessage.
     */
    private static final int CHECK_TIME_MSG = 1;
    /**
     * Successive waits between periodic reports, indexed by intervalIndex; the last entry is
     * reused for every later report and also caps any single reported span at 120000 ms.
     */
    private static final int[] pingIntervals = {15 * 1000, 60 * 1000, 120 * 1000};// milliseconds

    /**
     * Created lazily by getInstance under the class lock, so every caller shares one set of timing
     * fields.
     */
    private static PingbackSender instance = null;
    /**
     * Static listener kept apart from the instance, returned by getPreprocessListener; it reports
     * authorization results through playerAuthDetailed with an extra "1" argument, while the
     * instance's onPreprocessFinished uses playerAuth2.
     */
    private static IHybridPlayer.OnPreprocessListener preprocessListener = new IHybridPlayer.OnPreprocessListener() {
        @Override
        public void onPreprocess(IHybridPlayer player, PlaybackInfo video) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onPreprocessBegin(preload): player=" + player
                        + ", video=" + video);
            }
        }

        @Override
        public void onPreprocessFinished(IHybridPlayer player, PlaybackInfo video,
                AuthResult result) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onPreprocessEnd(preload): player=" + player
                        + ", video=" + video
                        + ", error=" + result);
            }

            // With no video there is no album to report against, so nothing is sent.
            if (video == null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.w(TAG, "onPreprocessEnd(preload): video is null");
                }
                return;
            }

            // A finished preprocess with no player is counted as a preload.
            boolean isPreload = (player == null);

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onPreprocessEnd(preload): isPreload=" + isPreload);
            }

            // result must be non-null because getCode is called unchecked; the three listed codes
            // are reported as "0" and any other code is passed on unchanged.
            String errorCode = result.getCode();
            if ("psc_success".equals(errorCode)
                    || "psc_unknown_error".equals(errorCode)
                    || "psc_cancelled".equals(errorCode)) {
                errorCode = "0";
            }

            Pingback.getInstance().playerAuthDetailed(
                    video.getAlbum(), errorCode, "1", isPreload, video.isLive());
        }
    };

    /**
     * Synchronized so that two threads calling for the first time cannot each build their own
     * instance.
     */
    public static synchronized PingbackSender getInstance() {
        if (instance == null) {
            instance = new PingbackSender();
        }

        return instance;
    }

    private PingbackSender() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<init>");
        }
    }

    /**
     * playbackEvent starts as NEW; onPlayNext2 sets PLAY_NEXT, onPlayerEvent2 sets STOP and
     * onPrepared2 sets NONE once it has reported, and onAdStarted reads it to choose between its
     * quit path and its continue path.
     */
    enum PlaybackEvent {
        PLAYBACK_EVENT_REPLAY,
        PLAYBACK_EVENT_CHANGE_VIDEO,
        PLAYBACK_EVENT_CHANGE_EPISODE,
        PLAYBACK_EVENT_NEW,
        PLAYBACK_EVENT_NEW_INTENT,
        PLAYBACK_EVENT_PLAY_NEXT,
        PLAYBACK_EVENT_STOP,
        PLAYBACK_EVENT_NONE,
    }

    // video playback state
    private PlaybackEvent playbackEvent = PlaybackEvent.PLAYBACK_EVENT_NEW;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance, and that thread must already have a Looper; messages run
     * checkPlaybackTime, which schedules the next check itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler timingHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_TIME_MSG:
                    // check every 15s;60s;120s;120s; ...
                    checkPlaybackTime();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Set by onPrepared2 and cleared only on the quit path of onAdStarted; most handlers return
     * early while it is null.
     */
    private IHybridPlayer player;
    /**
     * Video taken from the player in onPrepared2; its album is attached to every report the
     * instance sends.
     */
    private PlaybackInfo currentVideo;

    /**
     * initStartTime is set by initialize and onPlayNext2; onPrepared2 stores initEndTime and
     * reports the difference between the two.
     */
    private long initStartTime;
    private long initEndTime;
    /**
     * adStartTime and adEndTime are written by onPlayingChanged and onPaused2; onStopped2 measures
     * the start delay from adEndTime.
     */
    private long adStartTime;
    private long adEndTime;
    /**
     * Holds the buffer start timestamp until onBufferEnd2 replaces it with the elapsed buffering
     * span.
     */
    private long bufferTime;
    /**
     * seekStartPos and seekEndPos are player positions in ms from the player's seek callbacks;
     * seekEndPos is also the reference point for the hiccup distance in onBufferEnd2.
     */
    private int seekStartPos;
    private int seekEndPos;
    /**
     * Progress at which the user started dragging, read back by onViewDeselected.
     */
    private int seekBeginProgress;

    /**
     * Number of periodic reports sent since the last resetTiming; it selects the next wait in
     * getPingInterval.
     */
    private int intervalIndex;
    /**
     * Player position in ms at the last report, used as the baseline for the next playback span.
     */
    private int lastPlaybackTime;
    /**
     * Net seek distance in ms since the last report; a forward seek adds a positive amount and a
     * backward seek a negative one, and the amount is subtracted from the position change.
     */
    private int seekTime;// video seek time

    /**
     * Only shown in debug logging, in onPrepared2.
     */
    private String sessionId;
    /**
     * Makes sure movieStart2 is sent once per playback; it is cleared by the finish and quit
     * paths.
     */
    private boolean playbackStarted;
    /**
     * Set by onBitStreamChanged and cleared by onBitStreamSwitched or initialize; ad, prepare and
     * continue-stop reporting are skipped while it is true.
     */
    private boolean definitionSwitching;

    /**
     * Starts a session: clears the switch flag, starts the init clock that onPrepared2 measures
     * against, and forwards the session arguments to Pingback.initialize2.
     */
    public final void initialize(Context context, String s1, String s2, String seId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initialize: s1=" + s1
                    + ", s2=" + s2
                    + ", seId=" + seId
                    + ", context=" + context);
        }

        new WeakReference<Context>(context);

        sessionId = s2;
        definitionSwitching = false;
        // uptimeMillis is monotonic and does not count deep sleep, so differences between these
        // stamps give durations.
        initStartTime = SystemClock.uptimeMillis();

        Pingback.getInstance().initialize2(context, s1, s2, seId);
    }

    /**
     * Does not read isPlaying: every call that passes the guards marks an ad start and reports the
     * time since initEndTime. For example, with initEndTime at 10000 and now at 10750 it reports
     * 750.
     */
    @Override
    public final void onPlayingChanged(IHybridPlayer player, boolean isPlaying) {
        if (definitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onAdStart: definition switching, ignore");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onAdStart: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onAdStart: now=" + now
                    + ", initEndTime=" + initEndTime);
        }

        // Kept so that onPaused2 can measure how long the ad lasted.
        adStartTime = now;

        // ad start, measured from the end of player init
        Pingback.getInstance().adStart2(currentVideo.getAlbum(), adStartTime - initEndTime);
    }

    /**
     * Marks the end of the ad started in onPlayingChanged and reports its length; adEndTime also
     * becomes the reference point for the start delay in onStopped2.
     */
    @Override
    public final void onPaused2(IHybridPlayer player) {
        if (definitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> onAdEnd: definition switching, ignore");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onAdEnd: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onAdEnd: now=" + now
                    + ", adStartTime=" + adStartTime);
        }

        adEndTime = now;

        long adTimeSpan = adEndTime - adStartTime;
        // For example, a span of 800 ms is reported as 0, while 1500 ms is reported as 1500.
        if (adTimeSpan <= 1000) {
            adTimeSpan = 0; // ad time of 1s or less is reported as 0
        }

        Pingback.getInstance().adEnd2(currentVideo.getAlbum(), adTimeSpan);
    }

    /**
     * Records the player and its video, drops a repeated prepare of an equal video unless the
     * event is REPLAY, and otherwise reports the time since initialize or onPlayNext2 together
     * with the definition type.
     */
    @Override
    public final void onPrepared2(IHybridPlayer player) {
        // Stored before any check, so a prepare that is later ignored still replaces the player
        // the other handlers read.
        this.player = player;

        PlaybackInfo old = currentVideo;
        currentVideo = player.getVideo();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPreparing: current video=" + currentVideo
                    + ", playback event=" + playbackEvent);
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "onPreparing: current video is null!");
            }
            return;
        }

        // filter duplicate preparing
        boolean isDuplicate = (currentVideo != null && currentVideo.equals(old));
        // The non-short-circuit & gives the same result as && here, because both operands are
        // plain booleans.
        if (isDuplicate & (playbackEvent != PlaybackEvent.PLAYBACK_EVENT_REPLAY)) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "onPreparing: duplicate preparing, ignored");
            }
            return;
        }

        if (definitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onPreparing: definition switching, ignore");
            }
            return;
        }

        // Also the reference point for the ad start delay reported by onPlayingChanged.
        initEndTime = SystemClock.uptimeMillis();

        // For example, initialize at 5000 and prepare at 6200 give an init span of 1200 ms.
        long initTimeSpan = initEndTime - initStartTime;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPreparing: current playback event=" + playbackEvent
                    + ", timeSpan=" + initTimeSpan
                    + ", initial s2=" + sessionId
                    + ", new s2=" + null
                    + ", sourceType=");
        }

        // player inited
        Pingback.getInstance().playerInitialize2(currentVideo.getAlbum(), initTimeSpan,
                currentVideo.getDefinition().getType());

        // Once prepared, the event is NONE, so a later onAdStarted takes its continue path unless
        // onPlayerEvent2 or another event is recorded first.
        playbackEvent = PlaybackEvent.PLAYBACK_EVENT_NONE;
    }

    @Override
    public final void onStarted2(IHybridPlayer player) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPrepared(player:" + player + ")");
        }
    }

    /**
     * The first call after playbackStarted has been cleared reports movieStart2 with the ms since
     * adEndTime and starts the periodic timer; later calls return until a finish or quit path
     * clears the flag.
     */
    @Override
    public final void onStopped2(IHybridPlayer player) {
        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStarted: mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStarted: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onStarted: currentPos=" + this.player.getCurrentPosition()
                    + ", now=" + now
                    + ", adEndTime=" + adEndTime
                    + ", has started=" + playbackStarted);
        }

        if (playbackStarted) {
            return;
        }

        playbackStarted = true;
        // time from ad end to playback start
        Pingback.getInstance().movieStart2(currentVideo.getAlbum(), now - adEndTime, "0");

        // check playback time
        resetTiming();
        // intervalIndex is 0 after the reset, so the first periodic check runs 15000 ms later.
        timingHandler.sendEmptyMessageDelayed(CHECK_TIME_MSG, getPingInterval());
        // Negative positions are clamped so the baseline for the first span is never below 0.
        lastPlaybackTime = Math.max(0, this.player.getCurrentPosition());
    }

    /**
     * Reports the time played since the last report and moves the baseline to the current
     * position; the periodic timer is left running, so later checks measure from the new baseline.
     */
    @Override
    public final void onCompleted2(IHybridPlayer player) {
        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onPaused: mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onPaused: current video is null!");
            }
            return;
        }

        int curPos = this.player.getCurrentPosition();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPaused: curPos=" + curPos
                    + ", mLastPlaybackTime=" + lastPlaybackTime
                    + ", mSeekTime=" + seekTime);
        }

        // For example, with curPos 47000, lastPlaybackTime 30000 and seekTime 5000 the span is
        // 12000 ms; the clamps keep it between 0 and 120000.
        int playbackTime = curPos - lastPlaybackTime - seekTime;
        playbackTime = Math.max(0, playbackTime);//invalid time: play time < seek time
        playbackTime = Math.min(pingIntervals[pingIntervals.length - 1], playbackTime);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPaused: playback timing=" + playbackTime + "ms");
        }

        // Integer division truncates, so 12999 ms is sent as 12 seconds.
        Pingback.getInstance().playbackTiming2(currentVideo.getAlbum(), playbackTime / 1000);
        seekTime = 0;
        lastPlaybackTime = curPos;
    }

    /**
     * Sends the final span and the finish event, then resets timing and clears playbackStarted so
     * the next onStopped2 reports a new start.
     */
    @Override
    public final void onSeeked(IHybridPlayer player) {
        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onCompleted: mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onCompleted: current video is null!");
            }
            return;
        }

        int curPos = this.player.getCurrentPosition();
        int duration = this.player.getDuration();
        int stoppedPosition = this.player.getStoppedPosition();
        int videoEndTime = currentVideo.getEndTime();

        int endPosition = stoppedPosition;
        // When the player has no stopped position (0 or less), the video's end time is used as the
        // end of playback.
        if (stoppedPosition <= 0) {
            endPosition = videoEndTime;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onCompleted: curPos=" + curPos
                    + ", duration=" + duration
                    + ", stoppedPosition=" + stoppedPosition
                    + ", mLastPlaybackTime=" + lastPlaybackTime
                    + ", mSeekTime=" + seekTime
                    + ", video end time=" + videoEndTime);
        }

        // For example, an endPosition of 600000 with lastPlaybackTime 540000 and seekTime 0 gives
        // 60000 ms, which is reported as 60.
        int playbackTime = endPosition - lastPlaybackTime - seekTime;

        playbackTime = Math.max(0, playbackTime); // invalid time: play time < seek time
        playbackTime = Math.min(playbackTime, pingIntervals[pingIntervals.length - 1]);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onCompleted: playback timing=" + playbackTime + "ms");
        }

        // last playback timing
        lastPlaybackTime = curPos;
        Pingback.getInstance().playbackTiming2(currentVideo.getAlbum(), playbackTime / 1000);
        Pingback.getInstance().playbackFinish2(currentVideo.getAlbum());
        // Zeroes the baseline, the seek total and the interval index, and cancels the pending
        // periodic check.
        resetTiming();

        playbackStarted = false;
    }

    /**
     * Reports the last playback timing, either as a user quit (video change or stop)
     * or as a finished playback.
     */
    @Override
    public final void onAdStarted(IHybridPlayer player) {
        // A stop that arrives before onStopped2 has reported a start sends nothing.
        if (!playbackStarted) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onStopping: playback not started, ignore");
            }
            return;
        }

        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStopping: mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onStopping: current video is null!");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onStopping(" + player + ")");
        }

        int stoppedPosition = this.player.getStoppedPosition();
        int videoEndTime = currentVideo.getEndTime();

        // The stopped position is capped at the video end time when that time is positive; for
        // example, 610000 stopped with an end time of 600000 gives 600000.
        int endPosition = stoppedPosition;
        if (videoEndTime > 0) {
            endPosition = Math.min(videoEndTime, stoppedPosition);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping: stoppedPos=" + stoppedPosition
                    + ", video tailer time=" + currentVideo.getTail()
                    + ", video end time=" + videoEndTime);
        }

        boolean isSwitchingVideo = false;
        boolean isStopped = false;

        // Episode, video or intent changes and the STOP event set by onPlayerEvent2 count as the
        // user leaving; any other event falls through to the continue path.
        if (playbackEvent == PlaybackEvent.PLAYBACK_EVENT_CHANGE_EPISODE
                || playbackEvent == PlaybackEvent.PLAYBACK_EVENT_CHANGE_VIDEO
                || playbackEvent == PlaybackEvent.PLAYBACK_EVENT_NEW_INTENT) {
            isSwitchingVideo = true;
        }

        if (playbackEvent == PlaybackEvent.PLAYBACK_EVENT_STOP) {
            isStopped = true;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping: current event=" + playbackEvent
                    + ", isFinishing=" + false);
        }

        // The quit path does not check definitionSwitching, so a quit is reported even during a
        // switch; it sends the last span plus the quit position in seconds, then drops the player
        // so that later callbacks return early until the next onPrepared2.
        if (isSwitchingVideo || isStopped) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(quit): mLastPlaybackTime=" + lastPlaybackTime
                        + ", mSeekTime=" + seekTime);
            }

            int playbackTime = endPosition - lastPlaybackTime - seekTime;
            playbackTime = Math.max(0, playbackTime);//invalid time: play time < seek time
            playbackTime = Math.min(playbackTime, pingIntervals[pingIntervals.length - 1]);

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(quit): playback timing=" + playbackTime + "ms");
            }

            Pingback.getInstance().playbackTiming2(currentVideo.getAlbum(), playbackTime / 1000);
            Pingback.getInstance().userQuit2(currentVideo.getAlbum(), endPosition / 1000);
            resetTiming();
            playbackStarted = false;

            this.player = null;
            return;
        }

        // During a switch the continue path returns without reporting, which leaves
        // playbackStarted set and the periodic check still queued.
        if (definitionSwitching) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onStopping(continue): definition switching, ignore");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping(continue): mLastPlaybackTime=" + lastPlaybackTime
                    + ", mSeekTime=" + seekTime);
        }

        int playbackTime = endPosition - lastPlaybackTime - seekTime;
        playbackTime = Math.max(0, playbackTime);
        playbackTime = Math.min(playbackTime, pingIntervals[pingIntervals.length - 1]);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping(continue): playback timing=" + playbackTime + "ms");
        }

        lastPlaybackTime = this.player.getCurrentPosition();
        Pingback.getInstance().playbackTiming2(currentVideo.getAlbum(), playbackTime / 1000);
        Pingback.getInstance().playbackFinish2(currentVideo.getAlbum());
        // Clears the counters and cancels the periodic check, ending the timing for this playback.
        resetTiming();

        playbackStarted = false;
    }

    @Override
    public final void onAdEnded(IHybridPlayer player) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onStopped(" + player + ")");
        }
    }

    /**
     * Reports only when the failing video is the same object the player is currently on and a
     * current video exists; the album and qid come from currentVideo, and the method returns false
     * whether or not it reports.
     */
    @Override
    public final boolean onError2(IHybridPlayer player, PlaybackInfo video, IDebugError error) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onError(player:" + player + ", error:" + error + ")");
        }

        if (player != null && video == player.getVideo() && currentVideo != null) {
            Album currentAlbum = currentVideo.getAlbum();
            Pingback.getInstance().playerError2(currentAlbum, currentAlbum.tvQid, error.getCode());
        }

        return false;
    }

    /**
     * Records when buffering began; onBufferEnd2 turns this into a duration.
     */
    @Override
    public final void onBufferStart2(IHybridPlayer player) {
        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onBufferStart: mPlayer is null");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onBufferStart: curPos=" + this.player.getCurrentPosition()
                    + ", now=" + now);
        }

        bufferTime = now;
    }

    @Override
    public final void onBufferEnd2(IHybridPlayer player) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onBufferEnd(" + player + ")");
        }

        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onBufferEnd: mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onBufferEnd: current video is null!");
            }
            return;
        }

        long now = SystemClock.uptimeMillis();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onBufferEnd: curPos=" + this.player.getCurrentPosition()
                    + ", now=" + now);
        }

        // report a hiccup only for buffering longer than 1s, more than 5s of play after the last seek
        long distance = this.player.getCurrentPosition() - seekEndPos;
        // The field is reused: it held the start timestamp and now holds the span, which is only
        // valid until the next onBufferStart2.
        bufferTime = now - bufferTime;
        if (bufferTime > 1000 && distance > 5000) {
            Pingback.getInstance().playbackHiccup2(currentVideo.getAlbum());
        }
    }

    /**
     * Start of a user drag; the progress is kept for the seek report that onViewDeselected sends.
     */
    @Override
    public final void onViewSelected(View view, int progress) {
        if (player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekBegin(user): mPlayer is null");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekBegin(user): progress=" + progress);
        }

        seekBeginProgress = progress;
    }

    /**
     * Reports a user seek from the stored drag start to the release point, both in whole seconds;
     * for example, progress 30500 is sent as 30.
     */
    @Override
    public final void onViewDeselected(View view, int progress) {
        if (player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekEnd(user): mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onSeekEnd(user): current video is null!");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekEnd(user): progress=" + progress);
        }

        Pingback.getInstance().userSeek2(currentVideo.getAlbum(),
                seekBeginProgress / 1000, progress / 1000);
    }

    /**
     * Stores where a player seek began; onSeekCompleted subtracts it from the target to get the
     * jump.
     */
    @Override
    public final void onSeekStarted(IHybridPlayer player, int progress) {
        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekStart(player): mPlayer is null");
            }
            return;
        }

        seekStartPos = progress;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekStart(player): seekStartPos=" + seekStartPos
                    + ", curPos=" + this.player.getCurrentPosition());
        }
    }

    /**
     * Caps the seek target at the video end time and adds the jump to seekTime. For example, with
     * a baseline of 40000, playing to 50000, seeking back to 20000 (seekTime -30000) and playing
     * to 30000, the next span is 30000-40000+30000 = 20000 ms, which is the time actually watched.
     */
    @Override
    public final void onSeekCompleted(IHybridPlayer player, int progress) {
        if (this.player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, ">> onSeekEnd(player): mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> onSeekEnd(player): current video is null!");
            }
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onSeekEnd(player): pos=" + progress);
        }

        int videoEndTime = currentVideo.getEndTime();
        if (videoEndTime > 0) {
            progress = Math.min(videoEndTime, progress);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekEnd(player): video end time=" + videoEndTime);
        }

        seekEndPos = progress;

        int seekDelta = seekEndPos - seekStartPos;
        seekTime += seekDelta;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekEnd(player): seekEndPos=" + seekEndPos
                    + ", seekDelta=" + seekDelta
                    + ", curPos=" + this.player.getCurrentPosition()
                    + ", mSeekTime=" + seekTime);
        }
    }

    // ping time interval(ms):
    // ping index 0: 15s
    // ping index 1: 60s
    // ping index 2~n: 120s;
    private int getPingInterval() {
        // Indices past the end reuse the last entry; for example, intervalIndex 5 gives index 2
        // and a wait of 120000 ms.
        int index = (intervalIndex >= pingIntervals.length) ? (pingIntervals.length - 1)
                : intervalIndex;
        return pingIntervals[index];
    }

    /**
     * Called when a timing window starts or ends, so that spans never carry over from an earlier
     * playback.
     */
    private void resetTiming() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "resetPlaybackTiming");
        }

        intervalIndex = 0;
        lastPlaybackTime = 0;
        seekTime = 0;

        // Removing the queued check stops the periodic reports until onStopped2 schedules a new
        // one.
        timingHandler.removeMessages(CHECK_TIME_MSG);
    }

    @Override
    public final void onPreprocess(IHybridPlayer player, PlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPreprocessBegin(player:" + player
                    + ", video:" + video + ")");
        }
    }

    /**
     * Per-player version of the static listener; it applies the same code mapping but reports
     * through playerAuth2.
     */
    @Override
    public final void onPreprocessFinished(
            IHybridPlayer player, PlaybackInfo video, AuthResult result) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPreprocessEnd(player:" + player
                    + ", video:" + video
                    + ", error:" + result + ")");
        }

        if (video == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "onPreprocessEnd: video is null");
            }
            return;
        }

        boolean isPreload = (player == null);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPreprocessEnd: isPreload=" + isPreload);
        }

        String errorCode = result.getCode();
        if ("psc_success".equals(errorCode)
                || "psc_unknown_error".equals(errorCode)
                || "psc_cancelled".equals(errorCode)) {
            errorCode = "0";
        }

        Pingback.getInstance().playerAuth2(video.getAlbum(), errorCode, isPreload, video.isLive());
    }

    /**
     * Sets the switch flag before reporting the target definition; if there is no current video,
     * nothing is reported and the flag stays as it was.
     */
    @Override
    public final void onBitStreamChanged(IHybridPlayer player, int fromDefinition, int toDefinition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> OnBitStreamChanging: from=" + fromDefinition
                    + ", to=" + toDefinition);
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, ">> OnBitStreamChanging: current video is null!");
            }
            return;
        }

        definitionSwitching = true;
        Pingback.getInstance().switchDefinition2(currentVideo.getAlbum(), toDefinition);
    }

    @Override
    public final void onBitStreamSwitched(IHybridPlayer player, int toDefinition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "OnBitStreamChanged(player:" + player
                    + ", toDefinition:" + toDefinition + ")");
        }

        // Ends the suppression window that onBitStreamChanged started.
        definitionSwitching = false;
    }

    /**
     * Restarts the init clock and marks the event as PLAY_NEXT; the next video is not stored, and
     * currentVideo is replaced only in the next onPrepared2.
     */
    @Override
    public final void onPlayNext2(IHybridPlayer player, PlaybackInfo nextVideo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onPlayNext(player:" + player
                    + ", video:" + nextVideo + ")");
        }

        initStartTime = SystemClock.uptimeMillis();
        playbackEvent = PlaybackEvent.PLAYBACK_EVENT_PLAY_NEXT;
    }

    public static IHybridPlayer.OnPreprocessListener getPreprocessListener() {
        return preprocessListener;
    }

    /**
     * Any command, whatever its value, marks the event as STOP, so the next onAdStarted reports a
     * user quit.
     */
    public final void onPlayerEvent2(PlayerCommand command) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onPlayerEvent(" + command + ")");
        }

        playbackEvent = PlaybackEvent.PLAYBACK_EVENT_STOP;
    }

    @Override
    public final void onDefinitionSelected(Definition definition) {
    }

    @Override
    public final void onHeadTailLoaded(int head, int tail) {
        // do nothing
    }

    @Override
    public final void onVideoLoaded(PlaybackInfo video) {
    }

    /**
     * Reports a data-loading error using the failing video's own album, not currentVideo.
     */
    @Override
    public final void onVideoError(PlaybackInfo video, String stageCode, String message) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onException(video:" + video
                    + ", code:" + stageCode
                    + ", message=" + message + ")");
        }

        if (video != null) {
            Album album = video.getAlbum();
            Pingback.getInstance().playerDataError2(album, album.tvQid, stageCode);
        }
    }

    @Override
    public final void onDefinitionsLoaded(List<Definition> definitions) {
        // do nothing
    }

    /**
     * Periodic step run by timingHandler: it reports a full interval of watched time when one has
     * built up, otherwise it waits for the rest of the interval.
     */
    private void checkPlaybackTime() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> checkPlaybackTime: mLastPlaybackTime=" + lastPlaybackTime
                    + ", mSeekTime=" + seekTime);
        }

        if (player == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "checkPlaybackTime: mPlayer is null");
            }
            return;
        }

        if (currentVideo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(TAG, "checkPlaybackTime: current video is null");
            }
            return;
        }

        int currentPos = player.getCurrentPosition();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "checkPlaybackTime: currentPos=" + currentPos);
        }

        // The same formula as the other spans: the change in position minus the net seek distance
        // since the last report.
        int playedTime = currentPos - lastPlaybackTime - seekTime;
        int interval = getPingInterval();
        // Removes any queued duplicate, so exactly one check is pending after this method.
        timingHandler.removeMessages(CHECK_TIME_MSG);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "checkPlaybackTime: actual playback time=" + playedTime
                    + ", interval=" + interval);
        }

        if (playedTime >= interval) {
            // For example, with an interval of 15000 and 16200 ms played, 15000 is sent; the
            // baseline then moves to the current position, so the extra 1200 ms is not carried
            // into the next span.
            int timing = Math.min(interval, playedTime);

            Pingback.getInstance().playbackTiming2(currentVideo.getAlbum(), timing / 1000);

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "checkPlaybackTime: SEND: " + timing + "ms");
            }

            seekTime = 0;
            lastPlaybackTime = currentPos;
            // Advancing the index makes the following waits 60000 and then 120000 ms.
            intervalIndex++;

            timingHandler.sendEmptyMessageDelayed(CHECK_TIME_MSG, getPingInterval());
        } else {
            // For example, 9000 ms played against a 15000 ms interval waits another 6000 ms; when
            // nothing has been played, or a backward seek has made the span negative, it waits the
            // full interval.
            int waitTime = (playedTime > 0) ? (interval - playedTime) : interval;
            timingHandler.sendEmptyMessageDelayed(CHECK_TIME_MSG, waitTime);

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "checkPlaybackTime: WAIT: " + waitTime + "ms");
            }
        }
    }
}
