/*
 * Declares the contract of a hybrid video player. Callers register listeners through the setters,
 * hand over the current and next PlaybackInfo along with options and a display surface, then drive
 * playback through prepareAsync, start, pause, seekTo, stop and release. Position, duration,
 * buffer, cache and ad state are read back through the getters. Most nested callback interfaces
 * take the IHybridPlayer as their first argument. PrepareSyncCallback is the only nested type with
 * logic: it authorizes a PlaybackInfo synchronously and converts the auth result code into a
 * preprocess code.
 */
package com.velreren.video.player.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.velreren.video.network.NetWorkManagerContract;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.data.task.AuthTask;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.util.List;

public interface IHybridPlayer {
    int FEATURE_BUFFER_PERCENT = 1;
    static final int PLAYER_INFO_FORCE_AD = 920;

    /**
     * Wraps a final MoviePlayer reference and is the argument type of
     * setOnSurfaceSizeChangedListener. Its constructor has package access, so only code in this
     * package can create one.
     */
    final class SurfaceSizeListenerHolder {
        final MoviePlayer host;

        SurfaceSizeListenerHolder(MoviePlayer observer) {
            host = observer;
        }
    }

    void setOnStateChangedListener(OnStateChangedListener onStateChangedListener);

    void setOnSeekChangedListener(OnSeekChangedListener onSeekChangedListener);

    void setOnBufferChangedListener(
            OnBufferChangedListener onBufferChangedListener);

    void setOnBitStreamChangedListener(OnBitStreamChangedListener l);

    void setOnInfoListener(NetWorkManagerContract listener);

    void setOnCacheUpdateListener(OnCacheUpdateListener onCacheUpdateListener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnSubtitleUpdateListener(OnSubtitleUpdateListener l);

    void setOnPlayNextListener(OnPlayNextListener l);

    void setOnPreprocessListener(OnPreprocessListener l);

    void setOnNativePlayerInfoReadyListener(OnNativePlayerInfoReadyListener l);

    void setPreprocessCallback(PrepareSyncCallback pcb);

    void setAdFetcher(AdFetcher fetcher);

    /**
     * The profile supplies device, account and configuration values through getters only; see
     * IHybridProfile.
     */
    void setProfile(IHybridProfile profile);

    void setVideo(PlaybackInfo playbackInfo);

    void setNextVideo(PlaybackInfo info);

    void setSkipAd(boolean skip);

    void setSkipHeadAndTail(boolean skip);

    void setDisplayRect(int l[], int r[]);

    void setDisplay(SurfaceHolder surfaceHolder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    void switchBitStream(int id);

    PlaybackInfo getVideo();

    PlaybackInfo getNextVideo();

    int getCurrentPosition();

    int getStoppedPosition();

    int getDuration();

    int getBufferPercent();

    int getCachePercent();

    boolean isPlaying();

    boolean isAdPlaying();

    boolean isInPlaybackState();

    boolean isPaused();

    int getAdCountDown();

    int getType();

    boolean isSupport(int feature);

    boolean isSwitchingBitStream();

    boolean isSurfaceDestroyed();

    void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode);

    void setOnSurfaceSizeChangedListener(SurfaceSizeListenerHolder listener);

    static interface OnStateChangedListener {
        void onPrepared2(IHybridPlayer playerProxy);

        void onStarted2(IHybridPlayer playerProxy);

        void onPlayingChanged(IHybridPlayer playerProxy, boolean playing);

        void onPaused2(IHybridPlayer playerProxy);

        void onStopped2(IHybridPlayer playerProxy);

        void onCompleted2(IHybridPlayer playerProxy);

        void onSeeked(IHybridPlayer playerProxy);

        void onAdStarted(IHybridPlayer playerProxy);

        void onAdEnded(IHybridPlayer playerProxy);

        /**
         * Only this callback in the interface returns a value; every other state callback returns
         * void.
         */
        boolean onError2(IHybridPlayer playerProxy, PlaybackInfo playbackInfo, IDebugError error);
    }

    static interface AdFetcher {
        String fetchAdUrl(String url, String aid, String cid, String ft, String duration,
                          String resolution, String authToken, String preparedAdUrl);
    }

    static interface OnSeekChangedListener {
        void onSeekStarted(IHybridPlayer playerProxy, int seek);

        void onSeekCompleted(IHybridPlayer playerProxy, int seek);
    }

    static interface OnBufferChangedListener {
        void onBufferStart2(IHybridPlayer playerProxy);

        void onBufferEnd2(IHybridPlayer playerProxy);
    }

    static interface OnBitStreamChangedListener {
        void onBitStreamSwitched(IHybridPlayer proxy, int bitstream);

        void onBitStreamChanged(IHybridPlayer proxy, int curBitstream, int newBitstream);
    }

    static interface OnCacheUpdateListener {
        void onCacheUpdated(IHybridPlayer playerProxy, int percent);
    }

    static interface OnVideoSizeChangedListener {
        void onVideoSizeChanged2(IHybridPlayer playerProxy, int width, int height);
    }

    static interface OnSubtitleUpdateListener {
        void onSubtitleUpdate2(IHybridPlayer player, String subtitle);
    }

    /**
     * Each listener gets the next PlaybackInfo directly, in the same form that setNextVideo
     * accepts and getNextVideo returns.
     */
    abstract static interface OnPlayNextListener {
        public abstract void onPlayNext2(IHybridPlayer proxy, final PlaybackInfo next);
    }

    static interface OnPreprocessListener {
        public void onPreprocess(IHybridPlayer playerProxy, final PlaybackInfo playbackInfo);

        /**
         * Receives the same PlaybackInfo passed to onPreprocess, plus the AuthResult produced for
         * it.
         */
        public void onPreprocessFinished(IHybridPlayer playerProxy, final PlaybackInfo playbackInfo,
                final AuthResult result);
    }

    /**
     * Passed to setPreprocessCallback. It keeps the Context that every preprocess2 call hands to a
     * new AuthTask.
     */
    final class PrepareSyncCallback {
        private Context mContext;

        public PrepareSyncCallback(Context context) {
            mContext = context;
        }

        /**
         * Does not return until AuthTask.auth returns, because it calls auth directly and then
         * maps the result. For example, "auth_timedout" becomes "psc_timedout" with the same
         * message and data, while "auth_cancelled" becomes "psc_cancelled" with only the code. Any
         * code outside the four mapped ones is returned as the very same AuthResult object.
         */
        public final AuthResult preprocess2(IHybridPlayer proxy, PlaybackInfo media) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MyPrepareSyncCallback", ">> preprocess(" + proxy + ", " + media + ")");
            }
            AuthResult acode = new AuthTask(mContext).auth(media);
            // Translate the auth result code into the matching preprocess code
            AuthResult pcode;
            if ("auth_success".equals(acode.getCode())) {
                pcode = new AuthResult("psc_success");
            } else if ("auth_cancelled".equals(acode.getCode())) {
                pcode = new AuthResult("psc_cancelled");
            } else if ("auth_unknown_error".equals(acode.getCode())) {
                pcode = new AuthResult("psc_unknown_error");
            } else if ("auth_timedout".equals(acode.getCode())) {
                // Only the timeout branch copies the message and data into the new result. The
                // success, cancelled and unknown-error branches build their result from the code
                // alone.
                pcode = new AuthResult("psc_timedout", acode.getMessage(), acode.getData());
            } else {
                pcode = acode;
            }

            // When LogUtils.mIsDebug is set, both the auth result and the translated result are
            // logged, so the mapping chosen for each call can be checked.
            if (LogUtils.mIsDebug) {
                LogUtils.d("MyPrepareSyncCallback", "<< preprocess(" + media + ") acode=" + acode + ", pcode="
                        + pcode);
            }

            return pcode;
        }
    }

    /**
     * Unlike the other listeners, these callbacks receive no player instance. They get only
     * definition, resolution and bitstream values from the native player side.
     */
    static interface OnNativePlayerInfoReadyListener {
        public void onDefinitionsReady(List<Definition> supported, Definition defn);

        public void onResolutionReady(int width, int height);

        public void onBitStreamInfoReady(PreviewInfo.PreviewType preview, int bitStream);
    }
}
