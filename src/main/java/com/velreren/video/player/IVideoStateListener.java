package com.velreren.video.player;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when the playing state has been changed.<br/>
 *
 */
public interface IVideoStateListener {
    /**
     * Called when the player is prepared.<br/>
     */
    void onPrepared();

    /**
     * Called when the ad movie is already playing.<br/>
     */
    void onAdStart();

    /**
     * Called when the ad video is already played to the end.<br/>
     */
    void onAdEnd();

    /**
     * Called when the movie video is already playing.<br/>
     */
    void onMovieStart();

    /**
     * Called when the movie video is already paused.<br/>
     */
    void onMoviePause();

    /**
     * Called when the movie video is already played to the end.<br/>
     */
    void onMovieComplete();

    /**
     * Called when the movie playback has been stopped. Dispatched by the player's stop path,
     * separate from onMovieComplete, which means the video reached its end.
     */
    void onMovieStop();

    /**
     * Called when error occurs during the previous operation.<br/>
     * @param video the playing video info
     * @param error the error code and descriptions
     * @return the result passed back to the player
     */
    boolean onError(IPlaybackInfo video, ISdkError error);

    /**
     * Called when player is already buffering.<br/>
     */
    void onBufferStart();

    /**
     * Called when player is already buffered.<br/>
     */
    void onBufferEnd();

    /**
     * Called when video size has been changed.<br/>
     * @param width the video width
     * @param height the video height
     */
    void onVideoSizeChange(int width, int height);

    /**
     * Called when the movie finished seeking operation.
     */
    void onSeekComplete();

    /**
     * Called when the bit stream list is ready.<br/>
     * @param bitStreamList the available bit-streams(definitions) list
     */
    void onBitStreamListReady(List<Definition> bitStreamList);

    /**
     * Called when the bit stream used for playback has been selected.
     * @param bitStream the bit stream(definition)
     */
    void onPlaybackBitStreamSelected(Definition bitStream);

    /**
     * invoked when the header and tailer info is ready.
     */
    void onHeaderTailerInfoReady(int headerTime, int endPointTime);

    /**
     * Called when a preview (trial) playback has reached its allowed end. Follows
     * onPreviewInfoReady reporting isPreview as true.
     */
    void onPreviewCompleted();

    /**
     * Reports whether the current video plays only as a preview, and the preview length. The
     * player's log labels duration as the preview end time in seconds.
     */
    void onPreviewInfoReady(boolean isPreview, int duration);
}
