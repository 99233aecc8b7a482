/*
 * Wraps a NativeMediaPlayer core and turns its callbacks into calls on a PlayerListener, which
 * forwards them to a NativePlayerAdapter. Core initialization, movie preparation, stop and release
 * run as runnables on one static single-thread executor shared by all instances, so those tasks
 * run one at a time in submission order, and prepareAsync queues the init task ahead of the
 * prepare task. The initialized flag, guarded by initLock, is the hand-off point: seek, position,
 * duration and display calls wait on that monitor until the init or release task sets the flag and
 * calls notifyAll. Core states arrive through the IPlayerHandler and are kept as small integer
 * codes in currentState, which start, pause, stop and setNextVideo consult. An optional
 * CheckBlockThread reads the executor's task timestamps and reports an error when one task has run
 * for more than five seconds.
 */
package com.velreren.video.player.player.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.iqiyi.player.nativemediaplayer.AudioTrackLanguage;
import com.iqiyi.player.nativemediaplayer.AudioTrackLanguageType;
import com.iqiyi.player.nativemediaplayer.BitStream;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.iqiyi.player.nativemediaplayer.IPlayerHandler;
import com.iqiyi.player.nativemediaplayer.MovieInitParams;
import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.P2PEnvironment;
import com.iqiyi.player.nativemediaplayer.P2PType;
import com.iqiyi.player.nativemediaplayer.Platform;
import com.iqiyi.player.nativemediaplayer.PlayerInitParam;
import com.iqiyi.player.nativemediaplayer.PlayerState;
import com.iqiyi.player.nativemediaplayer.PlayerType;
import com.iqiyi.player.nativemediaplayer.PumaError;
import com.iqiyi.player.nativemediaplayer.Settings;
import com.iqiyi.player.nativemediaplayer.UserInfo;
import com.iqiyi.player.nativemediaplayer.VideoScale;
import com.iqiyi.player.nativemediaplayer.ADCallback;
import com.iqiyi.player.nativemediaplayer.MediaPlayerState;
import com.iqiyi.player.nativemediaplayer.StreamStatus;
import com.iqiyi.player.nativemediaplayer.VideoInfo;
import com.alibaba.fastjson.JSON;
import android.graphics.Rect;
import com.velreren.tvapi.parser.ApiResultParser;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.DefinitionSelector;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.error.NativePlayerBlockError;
import com.velreren.video.player.error.NativePlayerError;
import com.velreren.video.player.error.VipAccountError;
import com.velreren.video.player.player.IHybridProfile;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance drives one NativeMediaPlayer. The constructor needs a non-null profile, because it
 * calls checkBlockingOperation on it. setVideo must come before prepareAsync, because the init
 * task reads the current video's definition when it builds the core settings.
 */
public final class NativePlayer
{
    /**
     * Built from the identity hash, so log lines from several players alive at the same time can
     * be told apart.
     */
    final String logTag;
    private Context appContext;
    /**
     * Static, so it is shared by every instance. It records whether the P2P module is set up at
     * present and is changed only inside initRunnable, which runs on the shared executor thread.
     */
    private static boolean hcdnInitialized;
    /**
     * Static flag for the process-wide library setup done in the constructor; once it is true,
     * later instances skip that setup.
     */
    private static boolean nativeInitialized;
    /**
     * Audio track chosen by switchBitStream while a bit-stream switch is still in progress;
     * OnBitStreamChanged applies it and then sets it back to null.
     */
    AudioTrackLanguage pendingAudioTrack;
    private SurfaceHolder surfaceHolder;
    /**
     * Item being prepared or played. OnTryAndSee and OnPrepared write the preview type, VIP flag,
     * length and definition into it, and getSettings reads its definition, so it must be set
     * before the init task runs.
     */
    PlaybackInfo currentVideo;
    /**
     * Follow-up item already handed to the core; setNextVideo compares against it to ignore a
     * repeated request for the same item.
     */
    private PlaybackInfo nextVideo;
    NativeMediaPlayer nativeMediaPlayer;
    private boolean skipHeadAndTail;
    /**
     * Last state reported by OnCorePlayerStateChanged; start() resumes rather than starts when it
     * is PS_Paused.
     */
    PlayerState playerState;
    /**
     * Codes set by the handler: 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 ad playing, 5
     * started, 6 ended, 7 completed, -1 error.
     */
    int currentState = 0;
    /**
     * Read and written under initLock. The init task sets it to the result of Initialize, and
     * ReleaseRunnable clears it, each followed by notifyAll so that threads blocked in waitForInit
     * wake up.
     */
    boolean initialized;
    final Object initLock = new Object();
    /**
     * Surface resizing is posted through this main-looper handler; release() removes every pending
     * message so none of it runs after teardown.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Start position passed to PrepareMovie. When the prepared notification fires, a value of 0 or
     * more is reported as a finished seek, and the field is then reset to -1.
     */
    int pendingSeek;
    /**
     * Fitted size computed in OnVideoRenderAreaChanged; adjustSurfaceSize does nothing while
     * either dimension is 0.
     */
    int videoWidth;
    int videoHeight;
    PlayerListener listener;
    IHybridProfile profile;
    /**
     * Both flags are cleared when the core enters MPS_Preparing. preparedNotified makes OnPrepared
     * report only once per preparation, and adNotified pairs the ad-end notifications sent from
     * OnAdCall and OnStart.
     */
    boolean preparedNotified;
    boolean adNotified;

    /**
     * A single worker thread for all players, so a release queued by one player completes before
     * an init queued afterwards by another.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new NativePlayerUtils.NamedThreadFactory("NativePlayerExecutor"));
    /**
     * Labels of queued tasks. executeAsync adds one per submission, runnableEnd removes the head
     * inside its debug branch, and CheckBlockThread reads the head as the name of the running
     * task.
     */
    private static ConcurrentLinkedQueue<String> pendingRunnables = new ConcurrentLinkedQueue();
    /**
     * Volatile because the executor thread writes these two values and CheckBlockThread reads
     * them; a start time later than the end time means a task is in progress.
     */
    private static volatile long runStartTime;
    private static volatile long runEndTime;

    /**
     * Receives every event from the core and translates it into currentState changes, stored
     * errors and listener or adapter notifications.
     */
    private IPlayerHandler handler = new IPlayerHandler()
    {
        // An error raised while an ad is playing is held in lastError and reported later from
        // OnStart. Any other error sets the error code, is reported at once, and queues a stop.
        public void OnError(PumaError error) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnError(" + error + "), puma_error_code=" + error.puma_error_code + ", http_response_code=" + error.http_response_code + "server_code:" + error
                        .server_code);
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "isadplaying = " + NativePlayer.this.isAdPlaying());
            }

            // State 4 is the ad state set in OnAdCall.
            if (NativePlayer.this.isAdPlaying()) {
                NativePlayer.this.lastError = new NativePlayer.NativeError(error);
            } else {
                NativePlayer.this.currentState = -1;

                if (NativePlayer.this.listener != null) {
                    NativePlayer.this.listener.onError(new NativePlayerError(error));
                }

                // A stop is queued only when the core exists and initialization succeeded, which
                // is checked under initLock so it cannot race with the init and release tasks.
                synchronized (NativePlayer.this.initLock) {
                    if ((NativePlayer.this.nativeMediaPlayer != null) && (NativePlayer.this.initialized)) {
                        NativePlayer.this.stop();
                    }
                }

                // Clears any error held from an earlier ad, so it is not reported a second time
                // from OnStart.
                NativePlayer.this.lastError = null;
            }
        }

        public void OnSendPingback(int a, int b) {
        }

        public void OnP2PNofity(int a, String b, int c) {
        }

        // Only AdCallbackShow is handled. Its value is JSON: an ad_action of 1 counts as an ad
        // starting, and any other value as the ad ending.
        public void OnAdCall(ADCallback type, String value) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnAdCall(" + type + ", " + value + ")");
            }

            switch (type) {
                case AdCallbackShow:
                    if (NativePlayer.this.listener != null) {
                        // fastjson parses the string into an object; getInteger returns a boxed
                        // value, which intValue unboxes.
                        boolean isAdPlaying = JSON.parseObject(value).getInteger("ad_action").intValue() == 1;

                        if (isAdPlaying) {
                            NativePlayer.this.currentState = 4;
                            NativePlayer.this.listener.onAdStateChanged(true);
                            NativePlayer.this.adNotified = true;
                        } else {
                            // After an ad-start event adNotified is true, so this ad-end event
                            // skips onAdStateChanged(false) but still resumes and clears the flag;
                            // OnStart then sends onAdStateChanged(false) and onResume once and
                            // sets the flag again.
                            if (!NativePlayer.this.adNotified) {
                                NativePlayer.this.listener.onAdStateChanged(false);
                            }

                            NativePlayer.this.listener.onResume();

                            NativePlayer.this.adNotified = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public void OnAdPrepared() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnAdPrepared()");
            }
        }

        // Records preview limits from the core: type 1 is a per-minute preview and type 2 a
        // per-episode preview, and both mark the video as VIP. Type 3 returns without changing
        // anything, and other types only update the length.
        public void OnTryAndSee(int previewType, int previewLength, int moveDurationInSecond, String notice) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnTryAndSee(" + previewType + ", " + previewLength + ", " + moveDurationInSecond + "," + notice + ")");
            }

            if (previewType == 1) {
                NativePlayer.this.currentVideo.getPreview().setPreviewType(PreviewInfo.PreviewType.PREVIEW_TYPE_MINUITE);

                NativePlayer.this.currentVideo.setVip(true);
            } else if (previewType == 2) {
                NativePlayer.this.currentVideo.getPreview().setPreviewType(PreviewInfo.PreviewType.PREVIEW_TYPE_EPISODE);

                NativePlayer.this.currentVideo.setVip(true);
            } else if (previewType == 3) {
                return;
            }

            // The length is the reported value divided by 1000 with integer division, so 360000
            // becomes 360 and 999 becomes 0.
            if (NativePlayer.this.currentVideo != null) {
                NativePlayer.this.currentVideo.setLength(moveDurationInSecond / 1000);
            }
        }

        public void OnVideoSizeChanged(int width, int height) {
        }

        public void OnSubtitle(String subtitle) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnSubtitle(" + subtitle + ")");
            }

            if (NativePlayer.this.listener != null)
                NativePlayer.this.listener.adapter.notifySubtitleUpdate2(subtitle);
        }

        public void OnAudioTrackChanging(AudioTrackLanguage from, AudioTrackLanguage to, int time) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnAudioTrackChanging(from:" + from + ", to:" + to + ", duration:" + time + ")");
            }
        }

        public void OnAudioTrackChanged(AudioTrackLanguage from, AudioTrackLanguage to) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnAudioTrackChanged(from:" + from + ", to:" + to + ")");
            }
        }

        // Forwards the start of a definition switch and logs a warning when the adapter's
        // seekTarget and duration fields do not match the two indexes.
        public void OnBitStreamChanging(int fromIndex, int toIndex, int lastTime) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnBitStreamChanging(" + fromIndex + ", " + toIndex + ", " + lastTime + ")");
            }

            if (NativePlayer.this.listener != null) {
                NativePlayerAdapter adapter = NativePlayer.this.listener.adapter;

                adapter.notifyBitStreamChanging2(fromIndex, toIndex);

                if ((adapter.seekTarget != fromIndex) || (adapter.duration != toIndex))
                    LogUtils.w(adapter.logTag, "onBitStreamChangin(" + fromIndex + ", " + toIndex + ", " + adapter.seekTarget + ", " + adapter.duration + ")");
            }
        }

        // Runs when a definition switch finishes; it tells the adapter the new index and then
        // applies the audio track queued by switchBitStream.
        public void OnBitStreamChanged(int lastIndex, int index) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnBitStreamChanged(" + lastIndex + ", " + index + ")");
            }

            if (NativePlayer.this.listener != null) {
                NativePlayer.this.listener.adapter.notifyBitStreamChanged2(index);
            }

            // Logs the core's current audio track; it changes no state.
            getAudioTrack();

            // The bit-stream change has finished, so the audio track stored by switchBitStream()
            // is applied and then dropped.
            if (NativePlayer.this.pendingAudioTrack != null) {
                NativePlayer.this.nativeMediaPlayer.SwitchAudioStream(NativePlayer.this.pendingAudioTrack);
            }
            NativePlayer.this.pendingAudioTrack = null;
        }

        // Builds the list of available definitions, stores the current one, passes header, tail
        // and preview data to the adapter, and on the first call of a preparation marks the player
        // prepared.
        public void OnPrepared() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnPrepared()");
            }

            AudioTrackLanguage[] audioTrackLanguages = NativePlayer.this.nativeMediaPlayer.GetAudioTracks();
            int[] bitStreams = null;

            if (audioTrackLanguages != null) {
                // Merges the bit streams of every audio track into one list without duplicates, in
                // the order first seen, using the list's equals check. Example: track A offers
                // streams X and Y, track B offers Y and Z, and the result is X, Y, Z.
                ArrayList<BitStream> bitStreamList = new ArrayList<>();
                for (AudioTrackLanguage audioTrackLanguage : audioTrackLanguages) {
                    LogUtils.d(NativePlayer.this.logTag, "OnPrepared: audioTrackLanguage: type=" + audioTrackLanguage.type + ",language=" + audioTrackLanguage.lang);

                    BitStream[] _bitStreams = NativePlayer.this.nativeMediaPlayer.GetBitStreams(audioTrackLanguage);
                    if (_bitStreams != null) {
                        for (BitStream bitStream : _bitStreams) {
                            LogUtils.d(NativePlayer.this.logTag, "OnPrepared: before merge, BitStream:" + bitStream);

                            if (!bitStreamList.contains(bitStream)) {
                                bitStreamList.add(bitStream);
                            }
                        }
                    }
                }

                // Converts the merged list to raw values for DefinitionSelector; bitStreams stays
                // null when the core reports no tracks or no streams.
                if (!bitStreamList.isEmpty()) {
                    bitStreams = new int[bitStreamList.size()];
                    int index = 0;
                    for (BitStream bitStream : bitStreamList) {
                        LogUtils.d(NativePlayer.this.logTag, "OnPrepared: after merge, BitStream:" + bitStream);

                        bitStreams[(index++)] = bitStream.getValue();
                    }
                }

                new DefinitionSelector(bitStreams);
                NativePlayer.this.currentVideo.clearAlbum();
            }

            // The definitions from this selector are the options the adapter receives below,
            // together with the definition currently playing.
            DefinitionSelector definitionSelector = new DefinitionSelector(bitStreams);
            List options = definitionSelector.getDefinitions();

            getAudioTrack();

            int currentStream = NativePlayer.this.nativeMediaPlayer.GetCurrentBitStream().getValue();
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnPrepared: currentStream=" + currentStream);
            }

            // getCurrentDefinition later returns this value, and PlayerListener.onPrepared copies
            // it onto the adapter's current item.
            NativePlayer.this.currentVideo.setDefinition(Definition.get(currentStream));
            if (NativePlayer.this.listener != null) {
                NativePlayer.this.listener.adapter.notifyBitStreamInfo2(options, Definition.get(currentStream));
            }

            VideoInfo videoInfo = NativePlayer.this.nativeMediaPlayer.GetVideoInfo();
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnPrepared: videoInfo=" + videoInfo);
            }

            if (videoInfo != null) {
                if (NativePlayer.this.listener != null) {
                    // Header and tail times are divided by 1000 before the adapter sees them, so a
                    // title_time of 90000 is passed as 90.
                    NativePlayer.this.listener.adapter.notifyHeaderTailerInfoReady2(videoInfo.title_time / 1000, videoInfo.trailer_time / 1000);
                }

                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "OnPrepared: header/tailer=" + videoInfo.title_time + "/" + videoInfo.trailer_time);
                }

            }

            if (NativePlayer.this.listener != null) {
                NativePlayer.this.listener.adapter.notifyPreviewInfoReady2(NativePlayer.this.currentVideo.getPreview().getPreviewType(), NativePlayer.this.currentVideo.getLength());
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "OnPrepared: previewType=" + NativePlayer.this.currentVideo.getPreview().getPreviewType() + ", previewTime=" + (
                            NativePlayer.this.currentVideo.getLength()));
                }

            }

            // Later OnPrepared calls within the same preparation update the stream data above but
            // do not repeat the prepared notification.
            if (!NativePlayer.this.preparedNotified) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "notifyPrepared()");
                }
                NativePlayer.this.currentState = 3;

                if (NativePlayer.this.listener != null) {
                    NativePlayer.this.listener.onPrepared(NativePlayer.this);
                    // A start position requested in prepareAsync is reported as a finished seek
                    // right after onPrepared, because the core started at that position and no
                    // separate seek callback is expected for it.
                    if (NativePlayer.this.pendingSeek >= 0) {
                        LogUtils.w(NativePlayer.this.logTag, "onStateChanged() add seek end for preparing seek!" + NativePlayer.this.pendingSeek);

                        NativePlayer.this.listener.onSeekEnd(NativePlayer.this, NativePlayer.this.pendingSeek);
                    }
                }
                NativePlayer.this.pendingSeek = -1;
                NativePlayer.this.preparedNotified = true;
            }
        }

        public void OnStreamStatusChange(StreamStatus status) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnStreamStatusChange(" + status + ")");
            }
        }

        // Fits the video's aspect ratio into the screen from the profile. Screen 1920x1080 with a
        // 640x480 video: 1920*480=921600 is greater than 1080*640=691200, so the width becomes
        // 1080*640/480=1440 and the height stays 1080. A 1920x800 video keeps the width 1920 and
        // gets height 1920*800/1920=800.
        public void OnVideoRenderAreaChanged(int x, int y, int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnVideoRenderAreaChanged(" + x + ", " + y + ", " + width + ", " + height + ")");
            }

            // A non-positive size is ignored, which also keeps the divisions below from dividing
            // by zero.
            if ((width <= 0) || (height <= 0)) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "Invalid video size returned! width/height : " + width + "/" + height);
                }

                return;
            }

            NativePlayer.this.videoWidth = width;
            NativePlayer.this.videoHeight = height;

            Rect screenSize = NativePlayer.this.profile.getScreenSize();

            NativePlayer.this.videoWidth = screenSize.width();
            NativePlayer.this.videoHeight = screenSize.height();

            if (NativePlayer.this.videoWidth * height > NativePlayer.this.videoHeight * width)
                NativePlayer.this.videoWidth = (NativePlayer.this.videoHeight * width / height);
            else {
                NativePlayer.this.videoHeight = (NativePlayer.this.videoWidth * height / width);
            }

            // For decoders that need an explicit surface size, the resize is posted to the main
            // looper rather than run on the callback thread.
            if (NativePlayer.this.isNeedAdjustSurface()) {
                NativePlayer.this.mainHandler.post(new Runnable()
                {
                    public void run() {
                        NativePlayer.this.adjustSurfaceSize();
                    }
                });
            }

            if (NativePlayer.this.listener != null)
                NativePlayer.this.listener.adapter.notifyVideoSizeChanged2(NativePlayer.this.videoWidth, NativePlayer.this.videoHeight);
        }

        // Maps the core's waiting flag onto buffer-start and buffer-end notifications for the
        // adapter.
        public void OnWaiting(boolean isWaiting) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnWaiting(" + isWaiting + ")");
            }

            if (isWaiting) {
                if (NativePlayer.this.listener != null)
                    NativePlayer.this.listener.adapter.notifyBufferStart2();
            }
            else if (NativePlayer.this.listener != null)
                NativePlayer.this.listener.adapter.notifyBufferEnd2();
        }

        public void OnReady(String realUrl) {
        }

        // Playback has begun. An error held since an ad is reported now and stops playback;
        // otherwise the ad-end pair is sent once, followed by the started notification.
        public void OnStart() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnStart()");
            }

            NativePlayer.this.currentState = 5;

            // When this returns true the error has been reported and a stop queued, so no start is
            // announced.
            if (handleLastError())
            {
                return;
            }

            if (NativePlayer.this.listener != null) {
                if (!NativePlayer.this.adNotified) {
                    NativePlayer.this.listener.onAdStateChanged(false);

                    NativePlayer.this.listener.onResume();

                    NativePlayer.this.adNotified = true;
                }
                NativePlayer.this.listener.adapter.notifyStateStarted2();
            }
        }

        public void OnSeekSuccess(int time) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnSeekSuccess(" + time + ")");
            }

            if (NativePlayer.this.listener != null)
                NativePlayer.this.listener.onSeekEnd(NativePlayer.this, time);
        }

        // Only logic type 3 is handled. Its JSON is parsed into a result code, and any code other
        // than the two accepted ones is reported as a VipAccountError and stops an initialized
        // player.
        public void OnLogicChanged(int logicType, int resultCode, String jsonInfo) {
            LogUtils.d(NativePlayer.this.logTag, "OnLogicChanged, logicType=" + logicType + ",resultCode=" + resultCode + ",jsonInfo=" + jsonInfo);
            if (logicType == 3) {
                String vipinfo = jsonInfo;
                LogUtils.d(NativePlayer.this.logTag, "handleVipInfo = " + vipinfo);

                ApiResultParser.getInstance();
                String code = ((ApiResultKeepaliveInterval) ApiResultParser.parse(vipinfo)).code;
                // Exactly these two result codes count as passing; every other code, including
                // null, fails the check.
                boolean isVipCheckPassed = ("A00000".equals(code)) || ("Q00305".equals(code));

                LogUtils.d(NativePlayer.this.logTag, "isVipCheckPassed ,code=" + code + ",ret=" + isVipCheckPassed);

                if (!isVipCheckPassed)
                {
                    IDebugError vipError = new VipAccountError(code);

                    if (NativePlayer.this.listener != null) {
                        NativePlayer.this.listener.onError(vipError);
                    }

                    synchronized (NativePlayer.this.initLock) {
                        if ((NativePlayer.this.nativeMediaPlayer != null) && (NativePlayer.this.initialized))
                            NativePlayer.this.stop();
                    }
                }
            }
        }

        public void OnCuePoint(int time) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnCuePoint(" + time + ")");
            }
        }

        // Maps the core's media-player state onto currentState, and handles the completed and
        // ended states, which need extra work.
        public void OnPlayerStateChanged(int newState) {
            MediaPlayerState state = MediaPlayerState.MPS_Idle;

            // The enum lookup is done while holding this player's monitor, the same monitor
            // prepareRunnable holds when it reads currentState.
            synchronized (NativePlayer.this) {
                state = MediaPlayerState.getObjectByValue(newState);
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnPlayerStateChanged(" + newState + ")" + state + ", GetCurrentTime:" + NativePlayer.this.nativeMediaPlayer.GetCurrentTime());
            }

            switch (state) {
             case MPS_Idle:
                 NativePlayer.this.currentState = 0;
                 break;
             case MPS_Initialized:
                 NativePlayer.this.currentState = 1;
                 break;
             case MPS_Error:
                 NativePlayer.this.currentState = -1;
                 break;
             // A new preparation starts, so both one-shot notification flags are re-armed.
             case MPS_Preparing:
                 NativePlayer.this.currentState = 2;
                 NativePlayer.this.adNotified = false;
                 NativePlayer.this.preparedNotified = false;
                 break;
             // On completion the surface is cleared; any pending seek target is reported as
             // finished before the adapter records the final duration and is told playback
             // completed.
             case MPS_Completed:
                 NativePlayer.this.currentState = 7;
                 NativePlayer.this.nativeMediaPlayer.ClearSurface();

                 if (NativePlayer.this.listener != null) {
                     NativePlayerAdapter adapter = NativePlayer.this.listener.adapter;

                     // seekTargetPos of -1 means no seek is pending; it is reset after reporting
                     // so the same seek is not reported twice.
                     if (adapter.seekTargetPos >= 0) {
                         adapter.notifySeekEnd2(adapter.seekTargetPos);
                         adapter.seekTargetPos = -1;
                     }

                     if (LogUtils.mIsDebug) {
                         LogUtils.d(adapter.logTag, "onCompleted() currentPosition" + NativePlayer.this.getCurrentPosition() + ", duration:" + NativePlayer.this.getDuration() + ", tailTime:" + adapter.currentHolder.video.getTail());
                     }

                     adapter.currentHolder.video.getTail();
                     adapter.duration2 = NativePlayer.this.getDuration();
                     adapter.clearPreloadInfo2();
                     adapter.notifyStateCompleted2();
                 }
                 break;
             // MPS_End also wakes a stopRunnable that is blocked waiting for the core to stop,
             // through notifyStop.
             case MPS_End:
                 NativePlayer.this.currentState = 6;
                 NativePlayer.notifyStop(NativePlayer.this);
                 break;
             default:
                 break;
            }
        }

        // Always stores the core state, but forwards pause and play transitions only while
        // currentState is 5, so transitions during preparation or ads reach the adapter only
        // through other callbacks.
        public void OnCorePlayerStateChanged(int newState) {
            NativePlayer.this.playerState = PlayerState.getObjectByValue(newState);

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "OnCorePlayerStateChanged(" + newState + ")" + NativePlayer.this.playerState + ", GetCurrentTime:" + NativePlayer.this.nativeMediaPlayer.GetCurrentTime());
            }

            if (NativePlayer.this.currentState == 5)
                if (NativePlayer.this.playerState == PlayerState.PS_Paused) {
                    if (NativePlayer.this.listener != null)
                        NativePlayer.this.listener.adapter.notifyStatePaused2();
                }
                else if (NativePlayer.this.playerState == PlayerState.PS_Playing)
                    if (NativePlayer.this.listener != null)
                        NativePlayer.this.listener.adapter.notifyStateStarted2();
        }

        public void OnStateChanged(int newState, int streamType) {
        }

        // Diagnostic helper: it only logs the core's current audio track.
        private void getAudioTrack() {
            AudioTrackLanguage language = NativePlayer.this.getCurrentAudioTrack();

            if (language != null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "getCurrentAudioTrack, return " + language + ", type:" + language.type + ", lang:" + language.lang);
                }
            }
            else if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "getCurrentAudioTrack, return null!");
            }

        }

        // Reports an error held in lastError, queues a stop if the core is initialized, clears the
        // field, and returns whether there was an error.
        private boolean handleLastError()
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "handleLastError() " + NativePlayer.this.lastError);
            }

            boolean isError = false;

            if (NativePlayer.this.lastError != null) {
                if (NativePlayer.this.listener != null) {
                    NativePlayer.this.listener.onError(new NativePlayerError(NativePlayer.this.lastError.describe()));
                }

                synchronized (NativePlayer.this.initLock) {
                    if ((NativePlayer.this.nativeMediaPlayer != null) && (NativePlayer.this.initialized)) {
                        NativePlayer.this.stop();
                    }
                }

                NativePlayer.this.lastError = null;

                isError = true;
            }

            return isError;
        }
    };

    /**
     * Sets up or tears down the shared P2P module according to the profile, then initializes the
     * core once per player and wakes every thread blocked in waitForInit.
     */
    private Runnable initRunnable = new Runnable() {
        public String toString() {
            return "InitRunnable";
        }

        public void run() {
            NativePlayer.runnableBegin(NativePlayer.this);

            // With no profile the P2P module is treated as enabled.
            boolean isOpenHcdn = NativePlayer.this.profile != null ? NativePlayer.this.profile.isOpenHCDN() : true;

            if (LogUtils.mIsDebug) {
                LogUtils.d("Player/Player/NativePlayer", "mInitRunnable: sHasInitHcdnP2PModule=" + NativePlayer.hcdnInitialized + ", isOpenHcdn=" + isOpenHcdn);
            }

            // The P2P module is shared by all players, so one player's profile setting sets it up
            // or tears it down for every instance.
            if (isOpenHcdn) {
                if (!NativePlayer.hcdnInitialized) {
                    NativePlayer.initP2PModule();
                    NativePlayer.hcdnInitialized = true;
                }
            }
            else if (NativePlayer.hcdnInitialized)
            {
                NativeMediaPlayer.UninitilizeP2PModule();
                NativePlayer.hcdnInitialized = false;
            }

            // Two prepareAsync calls made before this task runs queue two init tasks; the second
            // finds initialized already true and only wakes the waiters.
            synchronized (NativePlayer.this.initLock) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "mInitRunnable.run() 1. mInitialized=" + NativePlayer.this.initialized);
                }
                if (NativePlayer.this.initialized) {
                    NativePlayer.this.initLock.notifyAll();

                    NativePlayer.runnableEnd(NativePlayer.this);
                    return;
                }
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "mInitRunnable.run() 2. mInitialized=" + NativePlayer.this.initialized);
            }

            boolean initialized = false;

            // Initialize is called without holding initLock; waiters stay parked in wait(), which
            // released the lock, until the notifyAll below.
            if (NativePlayer.this.nativeMediaPlayer != null) {
                initialized = NativePlayer.this.nativeMediaPlayer.Initialize(NativePlayer.getEnvironment(NativePlayer.this), NativePlayer.getSettings(NativePlayer.this), NativePlayer.getUserInfo(NativePlayer.this), NativePlayer.this.handler, PlayerSdkUtils.getContext());
            }

            synchronized (NativePlayer.this.initLock) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "mInitRunnable.run() 3. mInitialized=" + NativePlayer.this.initialized + ", initialized=" + initialized);
                }
                NativePlayer.this.initialized = initialized;
                NativePlayer.this.initLock.notifyAll();
            }

            // On success the core receives its process-wide switches and the adapter attaches its
            // display; on failure a synthetic error goes through OnError, which reports it without
            // queuing a stop because initialized is false.
            if (NativePlayer.this.initialized) {
                BitStream bitStreamSetted = NativePlayer.getSettings(NativePlayer.this) != null ? NativePlayer.getSettings(NativePlayer.this).bitstream : null;

                LogUtils.d(NativePlayer.this.logTag, "mInitRunnable: bitStreamSetted=" + bitStreamSetted);

                // Only a bit-stream value greater than 0 counts as a user choice; no bit stream
                // gives -1 and so false.
                boolean hasUserSelectedBitStream = (bitStreamSetted != null ? bitStreamSetted.getValue() : -1) > 0;
                NativePlayer.this.setUserSelectedBitStream(hasUserSelectedBitStream);

                TvApi.startTvApi();

                // The flag is fixed to false here, so the state is always sent with "0".
                boolean overseaFlag = false;

                LogUtils.d(NativePlayer.this.logTag, "mInitRunnable: overseaFlag=" + overseaFlag);
                String overSeaPuma = NativePlayerUtils.buildPumaState("open_for_oversea", overseaFlag ? "1" : "0");
                NativeMediaPlayer.SetPumaState(overSeaPuma);

                LogUtils.d(NativePlayer.this.logTag, "mInitRunnable: pumaState, overSeaPuma=" + overSeaPuma);

                // "-1" is sent when there is no profile to supply a dispatch parameter.
                String dispatchParam = "-1";

                if (NativePlayer.this.profile != null) {
                    dispatchParam = NativePlayer.this.profile.getCdnDipatchParam();
                }

                String cdnDispatch = NativePlayerUtils.buildPumaState("cdn_dispatch_param", dispatchParam);
                NativeMediaPlayer.SetPumaState(cdnDispatch);

                LogUtils.d(NativePlayer.this.logTag, "mInitRunnable: pumaState, cdn_dispatch_param=" + cdnDispatch);

                if (NativePlayer.this.listener != null) {
                    NativePlayerAdapter adapter = NativePlayer.this.listener.adapter;

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(adapter.logTag, "onInitialized()" + adapter.shouldPostToHandler());
                    }

                    // The adapter's lock keeps its display fields and its player reference
                    // consistent while this executor thread reads them.
                    adapter.lock.lock();
                    try {
                        // The adapter may already have moved on to another player; only its
                        // current player gets the display and rectangle.
                        if (adapter.nativePlayer == NativePlayer.this) {
                            adapter.initialized = true;

                            if ((adapter.display != null) && (adapter.nativePlayer != null)) {
                                adapter.nativePlayer.setDisplay(adapter.display);

                                int[] position = { adapter.displayX, adapter.displayY };
                                int[] size = { adapter.displayWidth, adapter.displayHeight };

                                adapter.fixupVideoRect2(position, size);
                                adapter.nativePlayer.setDisplayRect(position, size);
                            }
                        } else {
                            LogUtils.w(adapter.logTag, "mListener.onInitialized(" + NativePlayer.this + ") mPlayer=" + adapter.nativePlayer + " different player!!");
                        }
                    }
                    finally
                    {
                        adapter.lock.unlock();
                    }
                }
            }
            else
            {
                NativePlayer.this.handler.OnError(new PumaError(44444, 0, "0"));
            }

            NativePlayer.runnableEnd(NativePlayer.this);
        }
    };
    /**
     * Prepares the current video on the executor thread, after the init task queued before it by
     * prepareAsync has run.
     */
    private Runnable prepareRunnable = new Runnable() {
        public String toString() {
            return "PrepareRunnable";
        }

        public void run() {
            NativePlayer.runnableBegin(NativePlayer.this);

            boolean isPrepared = false;

            // The prepared check reads currentState while holding this player's monitor, which
            // OnPlayerStateChanged also holds for its lookup.
            synchronized (NativePlayer.this) {
                isPrepared = NativePlayer.this.currentState == 3;
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "mPrepareRunnable.run() mInitialized=" + NativePlayer.this.initialized + ", mCurrentState=" + NativePlayer.this.currentState + ", mVideo=" + NativePlayer.this.currentVideo);
            }
            if ((NativePlayer.this.nativeMediaPlayer != null) && (NativePlayer.this.currentVideo != null) && (!isPrepared) && (NativePlayer.this.initialized)) {
                // initRunnable was queued before this task on the same thread, so it has already
                // run; the prepare is skipped when init failed.
                NativePlayer.this.nativeMediaPlayer.SetSkipTitles(NativePlayer.this.skipHeadAndTail);
                NativePlayer.this.nativeMediaPlayer.SetSkipTrailer(NativePlayer.this.skipHeadAndTail);

                // The window is attached here when setDisplay was called before the core had a
                // window.
                if (NativePlayer.this.nativeMediaPlayer.GetWindow() == null) {
                    NativePlayer.this.setWindow(NativePlayer.this.surfaceHolder);
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "mPrepareRunnable: mSeekInPreparing=" + NativePlayer.this.pendingSeek);
                }

                // the result is not used
                NativePlayer.this.profile.getMd5FormatMacAddr();
                NativePlayer.this.nativeMediaPlayer.PrepareMovie(NativePlayer.this.buildMovieParams(NativePlayer.this.currentVideo, NativePlayer.this.pendingSeek));
            }

            NativePlayer.runnableEnd(NativePlayer.this);
        }
    };
    /**
     * Stops the core on the executor thread and blocks that thread until the core reports MPS_End,
     * so later queued tasks such as release start only after the stop has finished.
     */
    Runnable stopRunnable = new Runnable() {
        public void run() {
            NativePlayer.runnableBegin(NativePlayer.this);

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "mStopRunnable.run() mInitialized=" + NativePlayer.this.initialized + ", mCurrentState:" + NativePlayer.this.currentState);
            }

            if ((NativePlayer.this.nativeMediaPlayer != null) && (NativePlayer.this.initialized)) {
                // Idle, initialized and ended cores need no stop call, so listeners are told at
                // once that the player stopped.
                if (isStoppable())
                    NativePlayer.notifyStop(NativePlayer.this);
                else if (NativePlayer.this.nativeMediaPlayer != null) {
                    NativePlayer.this.nativeMediaPlayer.ClearSurface();

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(NativePlayer.this.logTag, "mStopRunnable.run() 1");
                    }
                    NativePlayer.this.setWindow(null);

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(NativePlayer.this.logTag, "mStopRunnable.run() 2");
                    }
                    // Stop is called while holding this runnable's monitor, which notifyStop also
                    // needs. A notifyStop from another thread therefore cannot call notifyAll
                    // until wait() releases the monitor, and the recheck skips the wait when the
                    // end state arrived on this same thread.
                    synchronized (this) {
                        NativePlayer.this.nativeMediaPlayer.Stop();

                        if (LogUtils.mIsDebug) {
                            LogUtils.d(NativePlayer.this.logTag, "mStopRunnable.run() 3");
                        }
                        if (!isStoppable()) {
                            try {
                                NativePlayer.this.stopRunnable.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    if (LogUtils.mIsDebug)
                        LogUtils.d(NativePlayer.this.logTag, "mStopRunnable.run() 4");
                }
            }
            else {
                // Without an initialized core there is nothing to stop, so the stopped
                // notification is sent directly.
                NativePlayer.notifyStop(NativePlayer.this);
            }
            NativePlayer.runnableEnd(NativePlayer.this);
        }

        // True only for codes 0, 1 and 6 (idle, initialized, ended).
        private boolean isStoppable()
        {
            boolean isStopable = true;

            if ((0 != NativePlayer.this.currentState) && (1 != NativePlayer.this.currentState) && (6 != NativePlayer.this.currentState)) {
                isStopable = false;
            }

            return isStopable;
        }
    };
    /**
     * Posted by ReleaseRunnable to the looper of the thread that called release(), so the
     * MovieManager lock is released on the thread that acquired it.
     */
    private Runnable releaseLockRunnable = new Runnable() {
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "release NativePlayer: releaseLock.");
            }
            MovieManager.getInstance().releaseLock2();
        }
    };
    /**
     * Each player has its own watchdog thread, but it is started only when the profile asks for
     * blocking checks.
     */
    private CheckBlockThread checkThread = new CheckBlockThread();

    /**
     * Set by ReleaseRunnable to end the watchdog loop, which then exits after its current pass.
     */
    private volatile boolean threadExit = false;
    /**
     * Static, so setCheckBlocking on any player turns checking on or off for all watchdog threads.
     */
    private static boolean shouldCheckBlock = true;
    /**
     * Holds an error raised during an ad until OnStart reports it; setCheckBlocking(false) also
     * clears it.
     */
    NativeError lastError;

    /**
     * Only does the one-time library setup and creates the core object; Initialize itself runs
     * later in initRunnable.
     */
    public NativePlayer(final Context context, PlayerListener listener, IHybridProfile profile)
    {
        this.logTag = ("PlayerSdk/NativePlayer[" + Integer.toHexString(super.hashCode()) + "]");

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(this.logTag, "NativePlayer.<init>");
        }

        this.appContext = context;

        // Guarded by the static nativeInitialized flag, so only the first player in the process
        // performs the library setup.
        initializeIQiyiPlayer(this.appContext);

        this.nativeMediaPlayer = new NativeMediaPlayer();

        this.listener = listener;

        this.profile = profile;

        if (this.profile.checkBlockingOperation()) {
            this.checkThread.start();
        }
    }

    /**
     * Prepares the library's ad-cache and config directories under the app data directory, or
     * under external storage when no context is given, and passes them with the platform and
     * optional domain to the core.
     */
    private void initializeIQiyiPlayer(Context context) {
        if (nativeInitialized) {
            return;
        }

        LogUtils.d("Player/Player/NativePlayer", ">> initializeIQiyiPlayer(context=" + context + ")");

        String dataDir = context != null ? context.getApplicationInfo().dataDir : Environment.getExternalStorageDirectory() + "";

        String adCache = dataDir + "/iqiyi_p2p/puma/adcache/";
        String config = dataDir + "/iqiyi_p2p/puma/config/";

        checkAndMkdir(adCache);
        checkAndMkdir(config);

        PlayerInitParam param = new PlayerInitParam();

        param.module_path_json = "";
        param.ad_cache_path = adCache;
        param.config_path = config;
        param.platform = Platform.P_TV;

        String domainUrl = PlayerSdkUtils.getHost(PlayerSdkUtils.Host.NATIVE_PLAYER);

        // The domain is set only when the host lookup returns a non-empty string; otherwise the
        // parameter keeps its default.
        if (!StringUtils.isAllEmpty(new String[] { domainUrl })) {
            LogUtils.d("Player/Player/NativePlayer", "initializeIQiyiPlayer: domain_url=" + domainUrl);
            param.domain_url = domainUrl;
        }

        LogUtils.d("Player/Player/NativePlayer", "initializeIQiyiPlayer: config_path=" + param.config_path);
        LogUtils.d("Player/Player/NativePlayer", "initializeIQiyiPlayer: ad_cache_path=" + param.ad_cache_path);

        NativeMediaPlayer.InitializeIQiyiPlayer(param);

        LogUtils.d("Player/Player/NativePlayer", "<< initializeIQiyiPlayer");

        // Set only after InitializeIQiyiPlayer has returned, so an exception thrown there leaves
        // the flag false.
        nativeInitialized = true;
    }

    /**
     * Creates the directory and its parents when missing; the result of mkdirs is not checked, but
     * the log afterwards shows whether the directory exists.
     */
    private static void checkAndMkdir(String path) {
        LogUtils.d("Player/Player/NativePlayer", ">> checkAndMkdir: path=" + path);
        File f = new File(path);

        if (!f.exists()) {
            f.mkdirs();
        }
        LogUtils.d("Player/Player/NativePlayer", "<< checkAndMkdir: path=" + path + ", isExist=" + f.exists());
    }

    /**
     * Every handler callback checks listener for null, so after this call the core's events still
     * update state but reach no adapter.
     */
    public void clearListener() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setListener(" + null + ")");
        }
        this.listener = null;
    }

    /**
     * Wakes the initialized core when the adapter comes to the foreground and lets it sleep when it
     * leaves; before initialization there is nothing to tell.
     */
    public void setInForeground(boolean inForeground) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setInForeground(" + inForeground + ")");
        }
        // initLock keeps this from running at the same moment as the init or release task changes
        // the initialized flag.
        synchronized (this.initLock) {
            if ((this.nativeMediaPlayer != null) && (this.initialized)) {
                if (inForeground)
                    this.nativeMediaPlayer.WakeupPlayer();
                else
                    this.nativeMediaPlayer.SleepPlayer();
            }
        }
    }

    /**
     * Translates a playback item into the core's movie parameters.
     */
    private MovieInitParams buildMovieParams(PlaybackInfo video, int startTime) {
        MovieInitParams movieParams = new MovieInitParams();

        movieParams.type = PlayerType.AT_IQIYI;
        movieParams.album_id = video.getTvId();
        movieParams.tvid = video.getVrsTvId();
        movieParams.vid = video.getVid();
        movieParams.channel_id = String.valueOf(video.getChannelId());

        // Negative start times are clamped, so the -1 that pendingSeek holds after a preparation
        // becomes 0.
        movieParams.start_time = Math.max(startTime, 0);
        movieParams.force_cdn = false;

        // Empty for non-VIP items, "1" for VIP live items and "0" for other VIP items; the value
        // goes into the pingback URL passed to the core.
        String qy_prv = "";
        if (video.isVip()) {
            if (video.isLive())
                qy_prv = "1";
            else {
                qy_prv = "0";
            }
        }

        movieParams.app_define = PingbackManager.getInstance().buildUrl(video.getAlbum(), "1", qy_prv);
        movieParams.is_member = video.isVip();

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getMovieParams() vrsVid=" + movieParams.vid + ", vrsTvId=" + movieParams.tvid + ", albumId=" + movieParams.album_id);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getMovieParams() starttime=" + startTime + ", qy_prv = " + qy_prv + ", is_member = " + movieParams.is_member);
        }

        return movieParams;
    }

    /**
     * Synchronized per instance so the label is added right before its task is submitted;
     * stopRunnable has no toString override, so its label is the default object string.
     */
    private synchronized void executeAsync(Runnable r) {
        pendingRunnables.offer(r.toString() + "@" + this.logTag);

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "executeAsync(" + r + ") ");
        }

        executor.execute(r);
    }

    /**
     * The init and prepare tasks read this field on the executor thread, so it must be set before
     * prepareAsync.
     */
    public void setVideo(PlaybackInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setVideo(" + video + ")");
        }
        this.currentVideo = video;
    }

    /**
     * Stored for later preparations and, when the core is already initialized, applied to it
     * immediately.
     */
    public void setSkipHeadAndTail(boolean skip)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setSkipHeadAndTail(" + skip + ")");
        }

        this.skipHeadAndTail = skip;

        synchronized (this.initLock) {
            if ((this.initialized) && (this.nativeMediaPlayer != null)) {
                this.nativeMediaPlayer.SetSkipTitles(skip);
                this.nativeMediaPlayer.SetSkipTrailer(skip);
            }
        }
    }

    /**
     * dstPosition holds x and y, dstSize holds width and height. The call blocks until init has
     * run, and the core rectangle is set only when a window is attached.
     */
    public void setDisplayRect(int[] dstPosition, int[] dstSize)
    {
        int dstX = dstPosition[0];
        int dstY = dstPosition[1];
        int dstWidth = dstSize[0];
        int dstHeight = dstSize[1];

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setDisplayRect(" + dstX + ", " + dstY + ", " + dstWidth + ", " + dstHeight + ")");
        }

        if (isNeedAdjustSurface()) {
            adjustSurfaceSize();
        }

        // Throws IllegalStateException when there is no core, and otherwise blocks until the init
        // task has signalled.
        assertPlayer();
        waitForInit();

        if (this.nativeMediaPlayer.GetWindow() != null) {
            this.nativeMediaPlayer.SetVideoRect(dstX, dstY, dstWidth, dstHeight);
        }

        if (LogUtils.mIsDebug)
            LogUtils.d(this.logTag, "setDisplayRect() " + this.nativeMediaPlayer.GetWindow());
    }

    /**
     * Blocks until init has run, then attaches the holder to the core and sizes the surface either
     * explicitly or from the layout, depending on the decoder.
     */
    public void setDisplay(SurfaceHolder display)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setDisplay(" + display + ")");
        }
        assertPlayer();

        waitForInit();

        this.surfaceHolder = display;

        setWindow(this.surfaceHolder);

        // Decoders outside the three listed in isNeedAdjustSurface let the surface follow the
        // layout; that call is posted to the main looper and skipped if the holder was cleared in
        // the meantime.
        if (isNeedAdjustSurface())
            adjustSurfaceSize();
        else if (display != null)
            this.mainHandler.post(new Runnable()
            {
                public void run() {
                    if (NativePlayer.this.surfaceHolder != null)
                        NativePlayer.this.surfaceHolder.setSizeFromLayout();
                }
            });
    }

    /**
     * Applies the fitted video size to the surface and tells the adapter; nothing happens until
     * OnVideoRenderAreaChanged has set a positive size.
     */
    final void adjustSurfaceSize()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "adjustSurfaceSize(" + this.videoWidth + ", " + this.videoHeight + ") mSurfaceHolder=" + this.surfaceHolder);
        }

        if (this.surfaceHolder != null) {
            if ((this.videoWidth > 0) && (this.videoHeight > 0)) {
                this.surfaceHolder.setFixedSize(this.videoWidth, this.videoHeight);

                if (this.listener != null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(this.listener.adapter.logTag, "onSetFixedSize(" + this.videoWidth + "/" + this.videoHeight + ")");
                    }

                    this.listener.adapter.notifySetFixedSize2(this.videoWidth, this.videoHeight);
                }
            }
        }
    }

    /**
     * True for the StageFright, MediaCodec and SystemPlayer decoders, which need the surface sized
     * to the video.
     */
    final boolean isNeedAdjustSurface()
    {
        CodecType type = this.profile.getDecodeType();

        boolean isNeedAdjust = (type == CodecType.ACC_By_StageFright) || (type == CodecType.ACC_By_MediaCodec) || (type == CodecType.SystemPlayer);

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "isNeedAdjustSurface() return " + isNeedAdjust);
        }
        return isNeedAdjust;
    }

    /**
     * SetWindow is called only when the holder differs from the attached one. After a non-null
     * holder is attached, the current display mode is applied again.
     */
    private void setWindow(SurfaceHolder holder)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setWindow(" + holder + ") mPlayer=" + this.nativeMediaPlayer + ", window=" + (this.nativeMediaPlayer == null ? null : this.nativeMediaPlayer.GetWindow()));
        }

        if ((this.nativeMediaPlayer != null) && (this.nativeMediaPlayer.GetWindow() != holder)) {
            this.nativeMediaPlayer.SetWindow(holder);

            if (holder != null)
                changeDisplayMode(PlayerSdkUtils.getDisplayMode());
        }
    }

    /**
     * If the player is already prepared, it reports prepared and a finished seek at startPosition
     * at once. Otherwise it queues init (when needed) and prepare on the shared executor, which
     * runs them in that order.
     */
    public void prepareAsync(int startPosition)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "prepareAsync(" + startPosition + ") mCurrentState = " + this.currentState);
        }

        if (this.currentState == 3) {
            if (this.listener != null) {
                this.listener.onPrepared(this);
                this.listener.onSeekEnd(this, startPosition);
            }

        }
        else
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "prepareAsync(" + startPosition + ") not prepared, prepare it.");
            }
            synchronized (this.initLock) {
                if (!this.initialized) {
                    executeAsync(this.initRunnable);
                }
            }
            // Set before the prepare task is queued, so that task passes it to PrepareMovie, and
            // OnPrepared reports it as a finished seek.
            this.pendingSeek = startPosition;

            executeAsync(this.prepareRunnable);
        }
    }

    /**
     * Codes 3, 4, 5 and 7 (prepared, ad, started, completed) count as playback states.
     */
    private boolean isInPlaybackState()
    {
        boolean inPlayback = false;
        if (this.nativeMediaPlayer != null) {
            inPlayback = (this.currentState == 3) || (this.currentState == 4) || (this.currentState == 5) || (this.currentState == 7);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "inInPlaybackState() return " + inPlayback);
        }
        return inPlayback;
    }

    /**
     * Starts from prepared or completed and resumes when the core is paused; in any other state
     * the call does nothing. Example: currentState 5 with playerState PS_Paused leads to Resume.
     */
    public void start()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "start()");
        }
        assertPlayer();
        if ((this.currentState == 3) || (this.currentState == 7))
            this.nativeMediaPlayer.Start();
        else if (this.playerState == PlayerState.PS_Paused)
            this.nativeMediaPlayer.Resume();
    }

    public void pause()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "pause()");
        }

        // Outside a playback state the call is ignored rather than passed to the core.
        if (isInPlaybackState())
            this.nativeMediaPlayer.Pause(false);
    }

    public void stop()
    {
        // Clears the queued follow-up first, so the stop does not lead into a next movie;
        // setNextVideo(null) makes no core call.
        setNextVideo(null, 0);

        executeAsync(this.stopRunnable);
    }

    /**
     * Must be called on a thread with a Looper. It takes the MovieManager lock here, and
     * ReleaseRunnable releases it by posting back to this looper once the core has been released.
     */
    public void release()
    {
        setNextVideo(null, 0);

        // Drops pending surface work posted to the main looper, so none of it runs against a
        // released core.
        this.mainHandler.removeCallbacksAndMessages(null);

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "release NativePlayer: acquireLock.");
        }

        if (Looper.myLooper() != null) {
            MovieManager.getInstance().acquireLock2();

            executeAsync(new ReleaseRunnable(Looper.myLooper()));
        } else {
            throw new RuntimeException("Cannot be run in thread without looper.");
        }
    }

    /**
     * Blocks until init has run, then passes the seek to the core; OnSeekSuccess reports the
     * result.
     */
    public void seekTo(int time)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "seekTo(" + time + ")");
        }
        assertPlayer();

        waitForInit();

        this.nativeMediaPlayer.SeekTo(time);
    }

    /**
     * Unlike most calls this one throws when the core is not initialized instead of waiting for
     * it. It does nothing when the requested stream is already current.
     */
    public void switchBitStream(int streamType)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "switchBitSteam(" + streamType + ")");
        }
        assertPlayer();

        synchronized (this.initLock) {
            if (!this.initialized) {
                throw new IllegalStateException("mPlayer has not been initialized.");
            }
        }

        BitStream bitstream = this.nativeMediaPlayer.GetCurrentBitStream();

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "switchBitStream: current stream=" + bitstream.getValue());
        }
        if ((bitstream == null) || (bitstream.getValue() != streamType)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "switchBitStream: current stream=" + bitstream.getValue());
            }
            AudioTrackLanguage language = getCurrentAudioTrack();

            if (language != null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(this.logTag, "getCurrentAudioTrack, return " + language + ", type:" + language.type + ", lang:" + language.lang);
                }
            }
            else if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "getCurrentAudioTrack, return null!");
            }
            AudioTrackLanguage al = null;

            // For a valid definition the target is its bit-stream value. If the core is already on
            // that stream, only the audio track changes. Otherwise the Dolby track is stored and
            // applied by OnBitStreamChanged once the switch completes.
            if (Definition.isValid(streamType)) {
                if (bitstream.getValue() == Definition.toBitStreamValue(streamType))
                {
                    al = new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Dolby.getValue());

                    this.nativeMediaPlayer.SwitchAudioStream(al);
                }
                else
                {
                    al = new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Dolby.getValue());

                    this.pendingAudioTrack = al;
                    this.nativeMediaPlayer.SwitchBitStream(BitStream.getObjectByValue(Definition.toBitStreamValue(streamType)));
                }
            }
            else
            {
                if (bitstream.getValue() == streamType) {
                    al = new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Default.getValue());

                    this.nativeMediaPlayer.SwitchAudioStream(al);
                }
                else {
                    al = new AudioTrackLanguage(0, AudioTrackLanguageType.ATLT_Default.getValue());

                    this.pendingAudioTrack = al;
                    this.nativeMediaPlayer.SwitchBitStream(BitStream.getObjectByValue(streamType));
                }

            }

            // Marks the stream as chosen by the user in the core's process-wide state.
            setUserSelectedBitStream(true);
        }
    }

    /**
     * Blocks until init has run. The value is the core's current time, in the same units as
     * getDuration, as getCachePercent assumes.
     */
    public int getCurrentPosition()
    {
        waitForInit();

        int time = this.nativeMediaPlayer.GetCurrentTime();

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getCurrentPosition() return " + time);
        }
        return time;
    }

    public int getDuration()
    {
        waitForInit();
        int time = this.nativeMediaPlayer.GetDuration();

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getDuration() return " + time);
        }
        return time;
    }

    /**
     * Returns -1 for the system decoder. Otherwise it expresses the core's buffer length against
     * the 3000 play_buffer from getSettings, clamped to 0..100: 1500 gives 50, and 4500 gives 150,
     * clamped to 100.
     */
    public int getBufferPercent()
    {
        if (this.profile.getDecodeType() == CodecType.SystemPlayer) {
            return -1;
        }

        waitForInit();
        int percent = 0;

        if (isInPlaybackState()) {
            int backDuration = 3000;

            percent = this.nativeMediaPlayer.GetBufferLength() * 100 / backDuration;

            if (percent < 0)
                percent = 0;
            else if (percent > 100) {
                percent = 100;
            }

        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getBufferPercent() return " + percent);
        }
        return percent;
    }

    /**
     * Returns the share of the duration covered by position plus buffer. Example: position 60000,
     * buffer 3000, duration 120000 gives 52. With a duration of 0 the float division gives
     * Infinity, which clamps to 100, or NaN when the sum is also 0, which casts to 0.
     */
    public int getCachePercent() {
        waitForInit();
        int percent = 0;

        if (isInPlaybackState()) {
            int cacheDuration = this.nativeMediaPlayer.GetBufferLength();
            percent = (int)((float)(getCurrentPosition() + cacheDuration) / getDuration() * 100.0F);

            if (percent < 0)
                percent = 0;
            else if (percent > 100) {
                percent = 100;
            }

        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getCachePercent() return " + percent);
        }
        return percent;
    }

    /**
     * Code 4 is set only by OnAdCall when an ad starts.
     */
    public boolean isAdPlaying()
    {
        boolean result = this.currentState == 4;

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "isAdPlaying() return " + result);
        }

        return result;
    }

    /**
     * Asks the core only while an ad is playing. The core's count is divided by 1000 with integer
     * division, so 14500 gives 14, and outside an ad the result is 0.
     */
    public int getAdCountDown()
    {
        int countdown = 0;
        if ((this.nativeMediaPlayer != null) && (isAdPlaying())) {
            countdown = this.nativeMediaPlayer.GetAdCountDown();
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getAdCountDown() return " + countdown);
        }

        return countdown / 1000;
    }

    /**
     * A request equal to the item already queued (including null when nothing is queued) returns
     * early. Idle, completed or ended players adopt a new item as the current video and prepare
     * it; otherwise the core gets it as its next movie.
     */
    public void setNextVideo(PlaybackInfo video, int startPlayTime)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setNextVideo(" + video + ", " + startPlayTime + ")");
        }

        // Equality uses PlaybackInfo.equals, so an equal but distinct object is also treated as a
        // repeat.
        if (((video == null) && (this.nextVideo == null)) || ((video != null) && (video.equals(this.nextVideo))))
        {
            return;
        }

        this.nextVideo = video;

        if (this.nextVideo != null) {
            if ((this.currentState == 0) || (this.currentState == 7) || (this.currentState == 6))
            {
                this.currentVideo = this.nextVideo;
                this.nextVideo = null;

                prepareAsync(startPlayTime);
            } else {
                // the result is not used
                this.profile.getMd5FormatMacAddr();
                this.nativeMediaPlayer.SetNextMovie(buildMovieParams(this.nextVideo, startPlayTime));
            }
        }
    }

    private void assertPlayer()
    {
        if (this.nativeMediaPlayer == null)
            throw new IllegalStateException("mPlayer is null.");
    }

    /**
     * Waits once, with no loop, so it returns after any notifyAll on initLock, including the one
     * from a failed init or from ReleaseRunnable. Callers can therefore still see initialized as
     * false afterwards. An interrupt is logged and the method returns.
     */
    private void waitForInit()
    {
        synchronized (this.initLock) {
            if (!this.initialized)
                try {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(this.logTag, "syncGet() wait initliaze begin!");
                    }
                    this.initLock.wait();

                    if (LogUtils.mIsDebug)
                        LogUtils.d(this.logTag, "syncGet() wait initliaze end!");
                }
                catch (InterruptedException e) {
                    if (LogUtils.mIsDebug)
                        LogUtils.w(this.logTag, "syncGet() exception", e);
                }
        }
    }

    /**
     * Changes the static flag for all players; turning it on also wakes this player's watchdog
     * from its wait, and turning it off drops any error held since an ad.
     */
    public void setCheckBlocking(boolean enable)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setCheckBlocking(" + enable + ") mLastError=" + this.lastError);
        }

        shouldCheckBlock = enable;

        if (enable) {
            synchronized (this.checkThread) {
                this.checkThread.notify();
            }
        } else {
            this.lastError = null;
        }
    }

    /**
     * Maps the display mode onto the core's video scale. A null mode is ignored, and modes without
     * a case leave the scale unchanged.
     */
    public void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode)
    {
        if (mode == null) {
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "changeDisplayMode: mode=" + mode + ", customRatio=" + PlayerSdkUtils.getAspectRatio());
        }

        switch (mode) {
        case MODE_CUSTOM_RATIO:
            // A custom ratio must be 16:9 or 4:3; any other ratio throws IllegalArgumentException,
            // which reaches the caller of setWindow or changeDisplayMode.
            float ratio = PlayerSdkUtils.getAspectRatio();

            if (PlayerSdkUtils.isAspectRatio16x9(ratio))
                this.nativeMediaPlayer.SetVideoScale(VideoScale.VS_Sixteen_Nine);
            else if (PlayerSdkUtils.isAspectRatio4x3())
                this.nativeMediaPlayer.SetVideoScale(VideoScale.VS_Four_Three);
            else {
                throw new IllegalArgumentException("Only \"16 by 9\" and \"4 by 3\" ratios are supported by this player!");
            }
            break;
        case MODE_ORIGINAL:
            this.nativeMediaPlayer.SetVideoScale(VideoScale.VS_Original);
            break;
        case MODE_STRETCH_TO_FIT:
            this.nativeMediaPlayer.SetVideoScale(VideoScale.VS_Overspread);
            break;
        default:
            break;
        }
    }

    /**
     * Returns the definition stored by OnPrepared; it reads currentVideo directly, so a video must
     * be set.
     */
    public Definition getCurrentDefinition()
    {
        Definition definition = this.currentVideo.getDefinition();

        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "getCurrentDefintion, return = " + definition);
        }
        return definition;
    }

    /**
     * Returns null when there is no core object; otherwise it returns whatever the core reports.
     */
    private AudioTrackLanguage getCurrentAudioTrack()
    {
        AudioTrackLanguage language = null;

        if (this.nativeMediaPlayer != null) {
            language = this.nativeMediaPlayer.GetCurrentAudioTrack();
        }

        return language;
    }

    /**
     * Sent through the static SetPumaState, so the flag is process-wide rather than per player.
     */
    private void setUserSelectedBitStream(boolean hasUserSelectedBitStream)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setUserSelectedBSState(hasUserSelectedBitStream=" + hasUserSelectedBitStream + ")");
        }

        String pumaState = NativePlayerUtils.buildPumaState("set_user_select_bitstream_flag", hasUserSelectedBitStream ? "1" : "0");

        NativeMediaPlayer.SetPumaState(pumaState);

        LogUtils.d(this.logTag, "pumaState, userSelectBitStream=" + pumaState);
    }

    /**
     * Wakes a stopRunnable waiting for the end state, reports any pending seek as finished, clears
     * preload data, and tells the adapter the player stopped. It is called both from the stop task
     * and from the MPS_End callback.
     */
    private static void notifyStop(NativePlayer player)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "notifyStop()");
        }

        // notifyAll is called while holding the runnable's monitor, which is the monitor
        // stopRunnable waits on.
        synchronized (player.stopRunnable) {
            try {
                player.stopRunnable.notifyAll();
            }
            catch (IllegalMonitorStateException e) {
                LogUtils.w(player.logTag, "onStateChanged() stop error!", e);
            }

        }

        if (player.listener != null) {
            NativePlayerAdapter adapter = player.listener.adapter;

            if (adapter.seekTargetPos >= 0) {
                adapter.notifySeekEnd2(adapter.seekTargetPos);
                adapter.seekTargetPos = -1;
            }

            adapter.clearPreloadInfo2();
            adapter.notifyStateStopped2();
        }
    }

    /**
     * Runs first in every executor task. The start time is stamped after the short sleep, and
     * CheckBlockThread measures the task from it.
     */
    private static void runnableBegin(NativePlayer player)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "runnableBegin() " + pendingRunnables.toString());
        }

        try
        {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        runStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Stamping the end time makes runStartTime no later than runEndTime again, so the watchdog no
     * longer treats a task as running.
     */
    private static void runnableEnd(NativePlayer player) {
        runEndTime = SystemClock.uptimeMillis();

        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "runnableEnd() " + pendingRunnables.poll() + " consume " + (runEndTime - runStartTime));
        }
    }

    /**
     * Builds the device and app description handed to Initialize; device_id and cupid_user_id both
     * come from profile.getMd5FormatMacAddr().
     */
    private static com.iqiyi.player.nativemediaplayer.Environment getEnvironment(NativePlayer player)
    {
        com.iqiyi.player.nativemediaplayer.Environment environment = new com.iqiyi.player.nativemediaplayer.Environment();

        environment.agent_type_for_vip_verify = 28;
        environment.app_version = player.profile.getClientVersion();
        environment.brand = player.profile.getNativePlayerBrand();
        environment.cupid_user_id = player.profile.getMd5FormatMacAddr();
        environment.device_id = player.profile.getMd5FormatMacAddr();
        environment.max_memory_usable_size = player.profile.getMaxMemorySizeForBuffer();
        environment.model_key = player.profile.getVrsUuid();
        environment.os = "android";
        environment.p1_id = 312;
        environment.p2_id = 3121;
        environment.platform = Platform.P_TV;
        environment.user_agent = Build.MODEL;

        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "getEnvironment: agent_type_for_vip_verify=" + environment.agent_type_for_vip_verify + ", app_version=" + environment.app_version + ", brand=" + environment.brand);
        }

        return environment;
    }

    /**
     * Builds the core settings from the current video and the profile; currentVideo must be set,
     * since its definition is read here.
     */
    private static Settings getSettings(NativePlayer player)
    {
        Settings settings = new Settings();

        settings.adaptive_bitstream = false;

        Definition definition = player.currentVideo.getDefinition();

        BitStream bs = null;

        // A video without a definition starts at BS_Super; otherwise the definition's bit-stream
        // value is looked up.
        if (definition != null)
            bs = BitStream.getObjectByValue(definition.getBitStreamValue());
        else {
            bs = BitStream.BS_Super;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "chooseStreamType() definition=" + definition + ", return " + bs);
        }

        settings.bitstream = bs;

        settings.skip_titles = player.skipHeadAndTail;
        settings.skip_trailer = player.skipHeadAndTail;

        // The same 3000 that getBufferPercent uses as its full-buffer value.
        settings.play_buffer = 3000;

        settings.codec_type = player.profile.getDecodeType();

        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "getSettings : adaptive_bitstream=" + settings.adaptive_bitstream + ", bitstream=" + settings.bitstream + ", skip_titles=" + settings.skip_titles + ", skip_trailer=" + settings.skip_trailer + ", play_buffer=" + settings.play_buffer + ", codec_type=" + settings.codec_type + ", audiotrack_lang=" + settings.audiotrack_lang);
        }

        return settings;
    }

    /**
     * Copies login, cookie, uid, member type and heartbeat settings from the profile for
     * Initialize; the cookie is masked in the log.
     */
    private static UserInfo getUserInfo(NativePlayer player)
    {
        UserInfo userInfo = new UserInfo();
        boolean isLogin = player.profile.isLogin();

        userInfo.is_login = isLogin;
        // Membership is set from the login flag, not from the member type.
        userInfo.is_member = isLogin;
        userInfo.passport_cookie = player.profile.getCookie();
        userInfo.passport_id = player.profile.getUid();
        userInfo.mem_type = player.profile.getMemberType();
        userInfo.is_heartbeat = player.profile.shouldSendHeartBeat();

        if (LogUtils.mIsDebug) {
            LogUtils.d(player.logTag, "getUserInfo: is login=" + userInfo.is_login + ", cookie=" + (userInfo.passport_cookie == null ? null : "***") + ", passport id=" + userInfo.passport_id + ", member type=" + userInfo.mem_type + ",userInfo.is_heartbeat=" + userInfo.is_heartbeat);
        }

        return userInfo;
    }

    /**
     * Configures the HCDN P2P module. Cache paths are set only when external storage is mounted;
     * otherwise the module is initialized without them, and a failure is only logged.
     */
    private static void initP2PModule()
    {
        P2PEnvironment p2pEnv = new P2PEnvironment();

        p2pEnv.max_cache_size = 0;
        p2pEnv.type = P2PType.P2PType_HCDN;
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            String dataDir = Environment.getExternalStorageDirectory() + "/iqiyi_p2p/";
            String cacheDir = Environment.getExternalStorageDirectory() + "/iqiyi_p2p/cache/";

            p2pEnv.local_cache_path = cacheDir;
            p2pEnv.p2p_kernel_path = dataDir;
            // 2147483648 is one more than Integer.MAX_VALUE, which is why it is written as a long
            // literal.
            p2pEnv.max_cache_file_size = 2147483648L;

            File f = new File(p2pEnv.local_cache_path);

            if (!f.exists()) {
                f.mkdirs();

                LogUtils.d("Player/Player/NativePlayer", "initP2PModule: p2p cache dir created:" + p2pEnv.local_cache_path);
            }

        }
        else
        {
            LogUtils.d("Player/Player/NativePlayer", "initP2PModule: sdcard not found or read only!");
        }

        if (!NativeMediaPlayer.InitilizeP2PModule(p2pEnv))
            LogUtils.d("Player/Player/NativePlayer", "initP2PModule: hcdn InitilizeP2PModule Failed!");
        else
            LogUtils.d("Player/Player/NativePlayer", "initP2PModule: hcdn InitilizeP2PModule Success!");
    }

    /**
     * Holds the PumaError raised during an ad, so handleLastError can report it later.
     */
    static final class NativeError
    {
        private PumaError error;

        public NativeError(PumaError error)
        {
            this.error = error;
        }

        public PumaError describe()
        {
            return this.error;
        }

        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append("NativeError").append("(");
            b.append("joberror").append("=").append(this.error);
            b.append(")");
            return b.toString();
        }
    }

    /**
     * Releases the core on the executor thread, hands the MovieManager lock back on the caller's
     * looper, clears the initialized flag, and shuts down the watchdog.
     */
    final class ReleaseRunnable
            implements Runnable
    {
        private Looper looper;

        public ReleaseRunnable(Looper looper)
        {
            this.looper = looper;
        }

        public String toString()
        {
            return "ReleaseRunnable";
        }

        public void run()
        {
            NativePlayer.runnableBegin(NativePlayer.this);

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "mReleaseRunnable.run() 1. mInitialized=" + NativePlayer.this.initialized);
            }
            // Only an initialized core is detached from its window and released.
            if ((NativePlayer.this.nativeMediaPlayer != null) && (NativePlayer.this.initialized)) {
                NativePlayer.this.setWindow(null);
                NativePlayer.this.nativeMediaPlayer.Release();
            }

            // Posted whether or not a core was released, so the lock taken in release() is always
            // given back.
            new Handler(this.looper).post(NativePlayer.this.releaseLockRunnable);

            boolean updated = false;

            // Clearing the flag and calling notifyAll wakes threads still blocked in waitForInit;
            // a second release finds the flag already false.
            synchronized (NativePlayer.this.initLock) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(NativePlayer.this.logTag, "mReleaseRunnable.run() 2. mInitialized=" + NativePlayer.this.initialized);
                }
                if (NativePlayer.this.initialized) {
                    NativePlayer.this.initialized = false;
                    updated = true;
                }
                NativePlayer.this.initLock.notifyAll();
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(NativePlayer.this.logTag, "mReleaseRunnable.run() 3. updated=" + updated + ", mInitialized=" + NativePlayer.this.initialized);
            }

            // The released notification is sent only when this run actually changed the player
            // from initialized to uninitialized.
            if ((updated) && (NativePlayer.this.listener != null)) {
                NativePlayer.this.listener.adapter.clearPreloadInfo2();
                NativePlayer.this.listener.adapter.notifyStateReleased2();
            }

            // The exit flag is set before the interrupt, so the interrupted sleep or wait leads
            // straight to the loop check and the thread ends.
            NativePlayer.this.threadExit = true;

            NativePlayer.this.checkThread.interrupt();

            NativePlayer.runnableEnd(NativePlayer.this);
        }
    }

   /**
    * Watchdog loop that wakes every five seconds and reports a NativePlayerBlockError while an
    * executor task has been running for more than five seconds.
    */
   final class CheckBlockThread extends Thread
    {
        private NativePlayer player;

        CheckBlockThread()
        {
            this.player = NativePlayer.this;
        }

        public final void run()
        {
            super.run();

            while (!this.player.threadExit) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(this.player.logTag, "CheckBlock: loop begin. mThreadExit=" + this.player.threadExit + ", should check=" + NativePlayer.shouldCheckBlock);
                }

                // While checking is off, the thread waits on its own monitor until
                // setCheckBlocking(true) calls notify or ReleaseRunnable interrupts it.
                if (!NativePlayer.shouldCheckBlock) {
                    synchronized (this.player.checkThread) {
                        try {
                            this.player.checkThread.wait();
                        } catch (InterruptedException e) {
                            if (LogUtils.mIsDebug) {
                                LogUtils.d(this.player.logTag, "CheckBlock: wait should check interrupted", e);
                            }

                        }

                    }

                }

                long curTime = SystemClock.uptimeMillis();
                String runnableName = NativePlayer.pendingRunnables.peek();

                if (LogUtils.mIsDebug) {
                    LogUtils.d(this.player.logTag, "CheckBlock: shouldCheck=" + NativePlayer.shouldCheckBlock + ", runnable name=" + runnableName + ", begin=" + NativePlayer.runStartTime + ", end=" + NativePlayer.runEndTime + ", now=" + curTime + ", exec time=" + (curTime - NativePlayer.runStartTime));
                }

                // Example: start 10000, end 9000, now 15500. The start is later than the end and
                // 5500 is more than 5000, so a block is reported; while the task stays stuck, the
                // report repeats on each pass.
                if ((NativePlayer.shouldCheckBlock) && (NativePlayer.runStartTime > NativePlayer.runEndTime) && (curTime - NativePlayer.runStartTime > 5000L)) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(this.player.logTag, "CheckBlock: real block, runnable name=" + runnableName + ", listener=" + this.player.listener);
                    }

                    if (this.player.listener != null) {
                        this.player.listener.onError(new NativePlayerBlockError(this.player.nativeMediaPlayer, runnableName));
                    }

                }

                try
                {
                    sleep(5000L);
                } catch (InterruptedException e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(this.player.logTag, "CheckBlock: sleep interrupted", e);
                    }

                }

                if (LogUtils.mIsDebug) {
                    LogUtils.d(this.player.logTag, "CheckBlock: loop end. mThreadExit=" + this.player.threadExit);
                }
            }

            if (LogUtils.mIsDebug)
                LogUtils.d(this.player.logTag, "CheckBlockThread.run() exit. mThreadExit=" + this.player.threadExit);
        }
    }

    /**
     * Bridges player events to the adapter and owns the adapter reference that every handler
     * callback uses.
     */
    public static final class PlayerListener
    {
        final NativePlayerAdapter adapter;

        PlayerListener(NativePlayerAdapter adapter)
        {
            this.adapter = adapter;
        }

        /**
         * Ignores events from a player the adapter no longer uses. Otherwise it may promote the
         * queued next item, then announces prepared, turns on block checking, starts playback when
         * the target is 6, queues the next item once, and starts cache updates.
         */
        public void onPrepared(NativePlayer player) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.adapter.logTag, "onPrepared()" + this.adapter.shouldPostToHandler());
            }

            if (this.adapter.nativePlayer != player) {
                LogUtils.w(this.adapter.logTag, "mListener.onInitialized(" + player + ") mPlayer=" + this.adapter.nativePlayer + " different player!!");

                return;
            }

            int target = this.adapter.targetState.get();

            // When the adapter is not in state 2 and has a next item, the prepare came from the
            // queued next movie, so the next holder becomes the current one.
            if ((this.adapter.currentState.get() != 2) && (this.adapter.nextHolder.video != null)) {
                this.adapter.currentHolder.copyFrom(this.adapter.nextHolder);
                this.adapter.nextHolder.clear();

                this.adapter.seekTargetPos = -1;

                // For target states 9, 1 and 0 the promotion is kept, but nothing further is
                // announced or started.
                if ((target == 9) || (target == 1) || (target == 0)){
                    return;
                }
                this.adapter.nativePlayer.setVideo(this.adapter.currentHolder.video);

                this.adapter.notifyPlayNext2(this.adapter.currentHolder.video);

                this.adapter.notifyStatePreparing2();
            }

            this.adapter.setStopSelfPosition();

            if ((this.adapter.currentHolder.video != null) && (this.adapter.nativePlayer != null)) {
                this.adapter.currentHolder.video.setDefinition(this.adapter.nativePlayer.getCurrentDefinition());
            }

            this.adapter.notifyStatePrepared2();

            if (this.adapter.nativePlayer != null) {
                this.adapter.nativePlayer.setCheckBlocking(true);

                if (this.adapter.targetState.get() == 6) {
                    this.adapter.nativePlayer.start();
                }

                // nextFilled keeps this step from repeating. With no next item the player's queue
                // is cleared; otherwise authorization for the next item runs on a separate thread.
                if (!this.adapter.nextFilled)
                    if (this.adapter.nextHolder.video == null) {
                        this.adapter.nativePlayer.setNextVideo(null, 0);
                        this.adapter.nextFilled = true;
                    } else {
                        Thread thread = new Thread(this.adapter.getAuthNextRunnable2(this.adapter.nextHolder.video), "async-prepare-next");

                        thread.start();
                    }
            }
            this.adapter.startCacheUpdating();
        }

        public void onAdStateChanged(boolean isPlaying) {
            this.adapter.notifyStateAdStarted2(isPlaying);
        }

        /**
         * Sent when an ad ends or playback starts. A pending seek greater than 0 is applied once,
         * then the target state decides: 7 pauses and 6 starts.
         */
        public void onResume() {
            this.adapter.notifyStateAdStopped2();

            if (this.adapter.nativePlayer != null) {
                if (this.adapter.seekWhenPrepared > 0) {
                    this.adapter.nativePlayer.seekTo(this.adapter.seekWhenPrepared);
                    this.adapter.notifySeekStart2(this.adapter.seekWhenPrepared);
                    this.adapter.seekWhenPrepared = -1;
                }

                int curTarget = this.adapter.targetState.get();

                if (curTarget == 7) {
                    this.adapter.nativePlayer.pause();
                } else if (curTarget == 6)
                    this.adapter.nativePlayer.start();
            }
        }

        /**
         * Clears the adapter's pending seek target before notifying, so notifyStop and completion
         * handling do not report it again.
         */
        public void onSeekEnd(NativePlayer player, int pos) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.adapter.logTag, "onSeekEnd(" + player + ", " + pos + ")" + this.adapter.shouldPostToHandler());
            }

            this.adapter.seekTargetPos = -1;

            this.adapter.notifySeekEnd2(pos);
        }

        /**
         * Puts the adapter into target state 0 and, under its lock, stops cache updates, clears
         * preload data, reports the error for the current item and stops internally; it always
         * returns true.
         */
        public boolean onError(IDebugError error) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.adapter.logTag, "onError(" + error + ")");
            }

            this.adapter.targetState.set(0);
            this.adapter.lock.lock();
            try {
                this.adapter.stopCacheUpdating2();
                this.adapter.clearPreloadInfo2();
                this.adapter.notifyStateError2(this.adapter.currentHolder.video, error);

                this.adapter.stopInternal(true);
            } finally {
                this.adapter.lock.unlock();
            }

            return true;
        }
    }
}
