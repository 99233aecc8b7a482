package com.velreren.sdk.player;

import android.view.Surface;

import com.velreren.video.player.error.ISdkError;

import java.util.List;

/**
 * IMediaPlayer 代表一个视频的播放。
 */
public interface IMediaPlayer {
    /**
     * 输入用于播放的数据
     *
     * @param data 数据对象
     */
    void setData(IMedia data);

    /**
     * 将播放渲染的输出画面设置为overlay
     *
     * @param overlay 渲染输出目标
     */
    void setDisplay(IVideoOverlay overlay);

    /**
     * 将播放渲染的输出画面设置为surface
     *
     * @param surface 渲染输出目标直接为surface
     */
    void setSurface(Surface surface);

    /**
     * 异步准备视频播放。
     */
    void prepareAsync();

    /**
     * 启动或者重新启动视频播放。prepareAsync成功被调用，才能被允许调用。每次在 pause()之后都需要调用该方法。
     */
    void start();

    /**
     * 暂停当前的播放。
     */
    void pause();

    /**
     * 进度跳转接口。
     *
     * @param msec 要跳转到的位置，绝对进度 单位：毫秒
     */
    void seekTo(int msec);

    /**
     * Stops playback. Only onStopped on OnStateChangedListener reports that a stop has happened.
     */
    void stop();

    /**
     * Frees the player. PlayerSdk.createMediaPlayer requires this call once the caller has
     * finished with the player.
     */
    void release();

    /**
     * @return 返回当前视频播放器内部关联的视频播放视图的进度。
     */
    int getCurrentPosition();

    /**
     * @return 返回当前播放视频的总长度
     */
    int getDuration();

    /**
     * @return 返回缓存百分比
     */
    int getCachePercent();

    /**
     * @return 返回当前播放的广告剩余播出时间。
     */
    int getAdCountDownTime();

    /**
     * @return 返回当前播放状态，是否在播放中
     */
    boolean isPlaying();

    /**
     * 切换码流
     *
     * @param bs 所选码流
     */
    void switchBitStream(BitStream bs);

    /**
     * 设置视频播放比例
     *
     * @param ratio 播放比例
     */
    void setVideoRatio(VideoRatio ratio);

    /**
     * 添加状态切换监听器。
     *
     * @param listener the callback that will be run
     */
    void setOnStateChangedListener(OnStateChangedListener listener);

    /**
     * 设置清晰度变化监听器。<br>
     * 当码流列表发生变化时，会触发onBitStreamListUpdate<br>
     * 当码流变化时，会触发onBitStreamSelected<br>
     *
     * @param listener the callback that will be run
     */
    void setOnBitStreamInfoListener(OnBitStreamInfoListener listener);

    /**
     * 设置片头片尾信息获取监听器。
     *
     * @param listener the callback that will be run
     */
    void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener listener);

    /**
     * 设置缓冲变化监听器。<br>
     * 当缓冲开始时，会触发onBufferStart<br>
     * 当缓冲结束时，会触发onBufferEnd<br>
     *
     * @param listener the callback that will be run
     */
    void setOnBufferChangedListener(OnBufferChangedListener listener);

    /**
     * 设置视频尺寸变化监听器。
     *
     * @param listener the callback that will be run
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * 设置seekTo完成监听器。
     *
     * @param listener the callback that will be run
     */
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * 设置预览图获取监听器。
     *
     * @param listener the callback that will be run
     */
    void setOnPreviewInfoListener(OnPreviewInfoListener listener);

    /**
     * Lifecycle callbacks. onPrepared means everything but the ad is ready, so start() or seekTo
     * may follow. onStarted also fires again after a resume from pause.
     */
    interface OnStateChangedListener {
        /**
         * 除了广告以外，用于分析视频的基本信息等准备工作已经完成。 播放器已经处于prepared状态，请伺机调用start()或者seek操作
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onPrepared(IMediaPlayer mp);

        /**
         * 广告开始播放的时候，本回调会被触发。{@link IMediaPlayer}
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onAdStart(IMediaPlayer mp);

        /**
         * 广告播放结束的时候，本回调会被触发。{@link IMediaPlayer}
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onAdEnd(IMediaPlayer mp);

        /**
         * 开始播放视频内容<br>
         * 如果暂停之后重新开始播放，也会出发本回调<br>
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onStarted(IMediaPlayer mp);

        /**
         * 暂停播放，本回调触发<br>
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onPaused(IMediaPlayer mp);

        /**
         * 视频播放结束时，本回调会被触发。{@link IMediaPlayer}<br>
         * 此时播放器处于completed状态。
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onCompleted(IMediaPlayer mp);

        /**
         * 视频停止播放时，本回调会被触发。{@link IMediaPlayer}
         *
         * @param mp the IMediaPlayer the event occurred on
         */
        void onStopped(IMediaPlayer mp);

        /**
         * Invoked when there is an error during video playback.
         *
         * @param mp    the IMediaPlayer the error occurred on
         * @param error video play or sdk logic error.
         * @return true if the error has been handled.
         */
        boolean onError(IMediaPlayer mp, ISdkError error);
    }

    /**
     * See {@link IMediaPlayer#setOnBufferChangedListener}
     *
     */
    interface OnBufferChangedListener {
        /**
         * Invoked when Buffer Start
         *
         * @param mp the IMediaPlayer the buffering event occurred on
         */
        void onBufferStart(IMediaPlayer mp);

        /**
         * Invoked when Buffer Complete
         *
         * @param mp the IMediaPlayer the buffer end on.
         */
        void onBufferEnd(IMediaPlayer mp);
    }

    /**
     * See {@link IMediaPlayer#setOnSeekCompleteListener}
     *
     */
    interface OnSeekCompleteListener {
        /**
         * Called when seek complete
         *
         * @param mp the IMediaPlayer the seek completed on
         */
        void onSeekCompleted(IMediaPlayer mp);
    }

    /**
     * See {@link IMediaPlayer#setOnBitStreamInfoListener}
     *
     */
    interface OnBitStreamInfoListener {
        /**
         * Called when the list of available bit streams is updated.
         *
         * @param mp                the IMediaPlayer the update pertains to
         * @param newBitStreamList the new list of bit streams
         */
        void onBitStreamListUpdate(IMediaPlayer mp, List<BitStream> newBitStreamList);

        /**
         * Called when a bit stream is selected.
         *
         * @param mp                the IMediaPlayer the update pertains to
         * @param selectedBitStream the selected bit stream
         */
        void onBitStreamSelected(IMediaPlayer mp, BitStream selectedBitStream);
    }

    /**
     * See {@link IMediaPlayer#setOnVideoSizeChangedListener}
     *
     */
    interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mp     the IMediaPlayer associated with this callback
         * @param width  the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    /**
     * See {@link IMediaPlayer#setOnPreviewInfoListener}
     *
     * @hide
     */
    interface OnPreviewInfoListener {
        /**
         * Called when the preview information is ready.
         *
         * @param mp          the IMediaPlayer the update pertains to
         * @param use_sprites whether use sprites image
         * @param interval    interval between two adjacent preview image
         */
        void onPreviewInfoReady(IMediaPlayer mp, boolean use_sprites, int interval);
    }

    /**
     * See {@link IMediaPlayer#setOnHeaderTailerInfoListener}
     *
     * @hide
     */
    interface OnHeaderTailerInfoListener {
        /**
         * Called when the header and tailer positions are known.
         *
         * @param mp          the IMediaPlayer the update pertains to
         * @param header_pos header position.
         * @param tailer_pos tailer position.
         */
        void onHeaderTailerInfoReady(IMediaPlayer mp, int header_pos, int tailer_pos);

    }

}
