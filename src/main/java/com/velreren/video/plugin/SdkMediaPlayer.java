/*
 * Turns the host's IMediaPlayer calls into QiyiVideoPlayer calls, and the player's
 * IVideoStateListener callbacks back into calls on the host's listeners. setData must come before
 * prepareAsync, which reads the media it stored. release takes the wrapper out of the list its
 * PlayerFeature shares. A definition becomes a bit stream through its code, and a bit-stream value
 * becomes a definition through Definition.get; BITSTREAM_UNKNOWN stands for any definition without
 * a match.
 */
package com.velreren.video.plugin;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.velreren.sdk.player.BitStream;
import com.velreren.sdk.player.IMedia;
import com.velreren.sdk.player.IMediaPlayer;
import com.velreren.sdk.player.IVideoOverlay;
import com.velreren.sdk.player.VideoRatio;
import com.velreren.video.player.IVideoStateListener;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.QiyiVideoPlayer.DisplayMode;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IMediaPlayer} over a {@link QiyiVideoPlayer}: it is the player's state listener and
 * hands each event to the matching one of its seven listeners. A bit stream is the definition of
 * the same code.
 */
final class SdkMediaPlayer implements IMediaPlayer, IVideoStateListener {
    /**
     * Set by PlayerFeature.createMediaPlayer right after construction; the playback, display and
     * query methods all dereference it.
     */
    QiyiVideoPlayer player;
    private final List<IMediaPlayer> openPlayers;
    /**
     * Null until setData is called; prepareAsync reads it and would throw NullPointerException
     * before that.
     */
    private IMedia media;

    private OnStateChangedListener stateListener;
    private OnBitStreamInfoListener bitStreamListener;
    private OnHeaderTailerInfoListener headerTailerListener;
    private OnBufferChangedListener bufferListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnSeekCompleteListener seekListener;

    SdkMediaPlayer(List<IMediaPlayer> openPlayers) {
        this.openPlayers = openPlayers;
    }

    /** The media as the player takes it; the definition is the one of the media's bit stream. */
    private static final class PlaybackInfo implements IPlaybackInfo {
        /**
         * Holds the IMedia given at construction, so a later setData on the wrapper does not
         * change what this object reports.
         */
        private final IMedia media;

        PlaybackInfo(IMedia media) {
            this.media = media;
        }

        public String getVid() {
            return media.getVid();
        }

        public String getAlbumId() {
            return media.getAlbumId();
        }

        public String getTvId() {
            return media.getTvId();
        }

        public Definition getDefinition() {
            // A null bit stream gives a null definition, and so does a value that Definition.get
            // does not know.
            return media.getBitStream() == null ? null : Definition.get(media.getBitStream().getValue());
        }

        public int getVideoSource() {
            // Always 0 for media that comes from the host.
            return 0;
        }
    }


    private static BitStream toBitStream(Definition definition) {
        // Never returns null: a null definition, or a code for which BitStream.valueOf gives null,
        // becomes BITSTREAM_UNKNOWN, which callers test for.
        BitStream bitStream = definition == null ? null : BitStream.valueOf(definition.getCode());
        return bitStream == null ? BitStream.BITSTREAM_UNKNOWN : bitStream;
    }

    @Override
    public void setData(IMedia data) {
        media = data;
    }

    /** Puts the player's view into the overlay's parent. */
    @Override
    public void setDisplay(IVideoOverlay overlay) {
        SurfaceView view = player.getSurfaceViewWrapper().getSurfaceView();
        // A view that has a parent must be detached first, since ViewGroup.addView throws
        // IllegalStateException for such a child. This also lets the player move from one overlay
        // to another.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Only overlays from PlayerFeature.createVideoOverlay work here; any other IVideoOverlay
        // fails this cast.
        VideoOverlay display = (VideoOverlay) overlay;
        ViewGroup.LayoutParams params = display.view.getLayoutParams();
        // The player's view takes the host view's layout parameters, so it sits where the host
        // laid out its own surface; with no parameters it fills the parent.
        display.parent.addView(view, params != null ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The player draws into its own view only (see setDisplay). */
    @Override
    public void setSurface(Surface surface) {
        throw new UnsupportedOperationException("setSurface: use setDisplay");
    }

    /** Loads the media; start() plays it. */
    @Override
    public void prepareAsync() {
        // The start position is taken from the media, so a resume point must be set on it before
        // this call.
        player.setVideo(new PlaybackInfo(media), media.getStartPosition());
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        // Removed from the shared list before the player is released, so a later
        // PlayerFeature.release does not release it again.
        openPlayers.remove(this);
        player.releasePlayer();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCachePercent() {
        return player.getCachePercent();
    }

    @Override
    public int getAdCountDownTime() {
        return player.getAdCountDownTimeProvider().getCountDownTime();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void switchBitStream(BitStream bs) {
        player.switchBitStream(Definition.get(bs.getValue()));
    }

    @Override
    public void setVideoRatio(VideoRatio ratio) {
        if (ratio == VideoRatio.ORIGINAL) {
            player.setDisplayMode(DisplayMode.MODE_ORIGINAL);
        } else if (ratio == VideoRatio.OVERSPREAD) {
            player.setDisplayMode(DisplayMode.MODE_STRETCH_TO_FIT);
        } else {
            // Any ratio other than the three named ones, null included, lands in this branch and
            // gets 16/9, about 1.778, while FOUR_THREE gives about 1.333. The ratio is set before
            // the mode, so the custom mode starts with it.
            player.setCustomAspectRatio(ratio == VideoRatio.FOUR_THREE ? 4f / 3 : 16f / 9);
            player.setDisplayMode(DisplayMode.MODE_CUSTOM_RATIO);
        }
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOnBitStreamInfoListener(OnBitStreamInfoListener listener) {
        bitStreamListener = listener;
    }

    @Override
    public void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener listener) {
        headerTailerListener = listener;
    }

    @Override
    public void setOnBufferChangedListener(OnBufferChangedListener listener) {
        bufferListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekListener = listener;
    }

    /**
     * The player has no preview images (sprites) to report; its own preview info is the length of a
     * trial playback.
     */
    @Override
    public void setOnPreviewInfoListener(OnPreviewInfoListener listener) {
    }

    @Override
    public void onPrepared() {
        // Each forwarding callback below checks its listener first, so events arriving with no
        // listener set are dropped.
        if (stateListener != null) stateListener.onPrepared(this);
    }

    @Override
    public void onAdStart() {
        if (stateListener != null) stateListener.onAdStart(this);
    }

    @Override
    public void onAdEnd() {
        if (stateListener != null) stateListener.onAdEnd(this);
    }

    @Override
    public void onMovieStart() {
        if (stateListener != null) stateListener.onStarted(this);
    }

    @Override
    public void onMoviePause() {
        if (stateListener != null) stateListener.onPaused(this);
    }

    @Override
    public void onMovieComplete() {
        if (stateListener != null) stateListener.onCompleted(this);
    }

    @Override
    public void onMovieStop() {
        if (stateListener != null) stateListener.onStopped(this);
    }

    @Override
    public boolean onError(IPlaybackInfo video, ISdkError error) {
        // The error counts as handled only when a state listener exists and returns true;
        // otherwise the player gets false.
        return stateListener != null && stateListener.onError(this, error);
    }

    @Override
    public void onBufferStart() {
        if (bufferListener != null) bufferListener.onBufferStart(this);
    }

    @Override
    public void onBufferEnd() {
        if (bufferListener != null) bufferListener.onBufferEnd(this);
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        if (sizeListener != null) sizeListener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public void onSeekComplete() {
        if (seekListener != null) seekListener.onSeekCompleted(this);
    }

    @Override
    public void onBitStreamListReady(List<Definition> definitions) {
        // The list is reported even when empty, and keeps the player's order.
        List<BitStream> bitStreams = new ArrayList<BitStream>();
        for (Definition definition : definitions) {
            // A definition with no bit stream of its code (e.g. 超清) is not offered to the host.
            if (toBitStream(definition) != BitStream.BITSTREAM_UNKNOWN) {
                bitStreams.add(toBitStream(definition));
            }
        }
        if (bitStreamListener != null) bitStreamListener.onBitStreamListUpdate(this, bitStreams);
    }

    @Override
    public void onPlaybackBitStreamSelected(Definition definition) {
        // Here a definition with no bit stream reaches the host as BITSTREAM_UNKNOWN, unlike the
        // list above, which drops it.
        if (bitStreamListener != null) bitStreamListener.onBitStreamSelected(this, toBitStream(definition));
    }

    @Override
    public void onHeaderTailerInfoReady(int headerTime, int endPointTime) {
        if (headerTailerListener != null) headerTailerListener.onHeaderTailerInfoReady(this, headerTime, endPointTime);
    }

    /**
     * Dropped, as setOnPreviewInfoListener stores no listener to tell.
     */
    @Override
    public void onPreviewCompleted() {
    }

    @Override
    public void onPreviewInfoReady(boolean isPreview, int duration) {
    }
}
