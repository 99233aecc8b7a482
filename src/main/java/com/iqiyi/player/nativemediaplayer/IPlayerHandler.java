package com.iqiyi.player.nativemediaplayer;

/**
 * Callbacks coming from the player; several int arguments carry meanings that depend on the
 * accompanying type or state.
 */
public interface IPlayerHandler {
    /**
     * 播放准备完成
     */
    void OnPrepared();

    /**
     * 广告准备完成
     */
    void OnAdPrepared();

    /**
     * 音轨切换完成
     * @param before 原音轨
     * @param current 当前音轨
     */
    void OnAudioTrackChanged(AudioTrackLanguage before, AudioTrackLanguage current);

    /**
     * 开始切换音轨
     * @param before 原音轨
     * @param current 目标音轨
     * @param reason 原因
     */
    void OnAudioTrackChanging(AudioTrackLanguage before, AudioTrackLanguage current, int reason);

    /**
     * 流状态改变
     * @param status 状态
     */
    void OnStreamStatusChange(StreamStatus status);

    /**
     * 播放逻辑状态改变
     * @param logicState 逻辑状态
     * @param value 值, 根据状态而定
     * @param description 响应描述
     */
    void OnLogicChanged(int logicState, int value, String description);

    /**
     * 播放器就绪
     * @param value 数据
     */
    void OnReady(String value);

    /**
     * 播放器AD数据已准备
     * @param adCallback AD相关
     * @param adData 数据
     */
    void OnAdCall(ADCallback adCallback, String adData);

    /**
     * P2P相关事件
     * @param type 类型
     * @param errmsg 错误提示
     * @param arg 参数, 根据类型
     */
    void OnP2PNofity(int type, String errmsg, int arg);

    /**
     * 后台数据打点
     * @param pingbackType 类型
     * @param arg 参数, 根据类型
     */
    void OnSendPingback(int pingbackType, int arg);

    /**
     * 视频尺寸信息发生变化
     * @param width 宽度
     * @param height 高度
     */
    void OnVideoSizeChanged(int width, int height);

    /**
     * 播放开始
     */
    void OnStart();

    /**
     * 字幕变化事件
     * @param info 详细信息
     */
    void OnSubtitle(String info);

    /**
     * 视频试看点
     * @param type 类型
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param tryTitle 试看标题
     */
    void OnTryAndSee(int type, int beginTime, int endTime, String tryTitle);

    /**
     * 播放码率变化
     * @param bitStream 当前码流
     * @param reason 原因
     */
    void OnBitStreamChanged(int bitStream, int reason);

    /**
     * 播放码率变化中
     * @param oldBitStream 开始码流
     * @param newBitStream 目标码流
     * @param reason 原因
     */
    void OnBitStreamChanging(int oldBitStream, int newBitStream, int reason);

    /**
     * 视频渲染区域变化
     * @param x 左
     * @param y 顶
     * @param width 宽
     * @param height 高
     */
    void OnVideoRenderAreaChanged(int x, int y, int width, int height);

    /**
     * 播放器核心状态发生变化
     * @param state 状态
     */
    void OnCorePlayerStateChanged(int state);

    /**
     * 播放器状态发生变化
     * @param state 状态
     */
    void OnPlayerStateChanged(int state);

    /**
     * 缓冲等待事件
     * @param isStart 缓冲等待开始为 True, 结束为 False
     */
    void OnWaiting(boolean isStart);

    /**
     * 错误事件
     * @param error 错误
     */
    void OnError(PumaError error);

    /**
     * 状态变化
     * @param state 状态
     * @param value 值, 根据状态而定
     */
    void OnStateChanged(int state, int value);

    /**
     * 播放进行提示点
     * @param time 时间
     */
    void OnCuePoint(int time);

    /**
     * 播放点移动
     * @param time 目标时间
     */
    void OnSeekSuccess(int time);
}
