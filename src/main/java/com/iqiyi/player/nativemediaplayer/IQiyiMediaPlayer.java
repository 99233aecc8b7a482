package com.iqiyi.player.nativemediaplayer;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Public player contract; Initialize must succeed before the other calls are meaningful.
 */
public interface IQiyiMediaPlayer {
    /**
     * 初始化播放器
     * @param environment
     * @param settings
     * @param userInfo
     * @param handler
     * @param context
     */
    boolean Initialize(Environment environment, Settings settings, UserInfo userInfo, IPlayerHandler handler, Context context);

    /**
     * 设置绘制窗口
     * @param surface
     */
    void SetWindow(SurfaceHolder surface);

    /**
     * 设置界面
     * @param activity
     */
    void SetActivity(Activity activity);

    /**
     * 获取绘制窗口
     */
    SurfaceHolder GetWindow();

    /**
     * 登录
     * @param userInfo 用户信息
     */
    void Login(UserInfo userInfo);

    /**
     * 登出
     */
    void Logout();

    /**
     * 准备播放
     * @param params
     */
    void PrepareMovie(MovieInitParams params);

    /**
     * 准备播放
     * @param json
     */
    void PrepareMovie(String json);

    /**
     * 获取Movie信息
     * @return movie json
     */
    String GetMovieJSON();

    /**
     * GetVIJSON() 获取VI信息
     */
    String GetVIJSON();

    /**
     * 获取视频信息
     */
    VideoInfo GetVideoInfo();

    /**
     * 获取Logo信息
     */
    LogoInfo GetLogoInfo();

    /**
     * 设置下一片源(播放列表)
     * @param params
     */
    void SetNextMovie(MovieInitParams params);

    /**
     * 设置下一片源(播放列表)
     * @param json
     */
    void SetNextMovie(String json);

    /**
     * 获取当前影片码率列表
     * @param type
     */
    BitStream[] GetBitStreams(AudioTrackLanguage type);

    /**
     * 获取当前影片音轨
     */
    AudioTrackLanguage[] GetAudioTracks();

    /**
     * 获取当前音轨
     */
    AudioTrackLanguage GetCurrentAudioTrack();

    /**
     * 获取当前码流
     */
    BitStream GetCurrentBitStream();

    /**
     * 切换码流
     * @param type
     */
    void SwitchBitStream(BitStream type);

    /**
     * 切换音轨
     * @param type
     */
    void SwitchAudioStream(AudioTrackLanguage type);

    /**
     * 获取当前影片长度
     */
    int GetDuration();

    /**
     * 获取当前视频播放时间
     */
    int GetCurrentTime();

    /**
     * 获取字幕语言
     */
    SubtitleLanguage[] GetSubtitleLanguages();

    /**
     * 获取当前状态
     */
    int GetState();

    /**
     * 设置音量(左右声道)
     */
    void SetVolume(int left, int right);

    /**
     * 设置亮度
     */
    void SetBrightness(int brightness);

    /**
     * 获取缓冲长度
     */
    int GetBufferLength();

    /**
     * 获取结束原因
     */
    int GetEndStateReason();

    /**
     * 设置视频渲染区域
     * @param x 左上角x坐标
     * @param y 左上角y坐标
     * @param width 宽度
     * @param height 高度
     */
    void SetVideoRect(int x, int y, int width, int height);

    /**
     * 设置对比度
     * @param contrast 对比度
     */
    void SetContrast(int contrast);

    /**
     * 获取视频缩放模式
     */
    VideoScale GetVideoScale();

    /**
     * 设置视频缩放模式
     * @param scale
     */
    void SetVideoScale(VideoScale scale);

    /**
     * 开始播放
     */
    void Start();

    /**
     * 中断播放, 不销毁播放器
     */
    void Pause(boolean isScreenShut);

    /**
     * 恢复播放
     */
    void Resume();

    /**
     * 停止播放, 但不销毁播放器
     */
    void Stop();

    /**
     * 设置静音
     */
    void SetMute(boolean mute);

    /**
     * 开启自适应码流
     * @param min 最小码流
     * @param max 最大码流
     */
    void StartAdaptiveBitStream(BitStream min, BitStream max);

    /**
     * 设置是否跳过片头
     * @param isSkip
     */
    void SetSkipTitles(boolean isSkip);

    /**
     * 设置是否跳过片尾
     * @param isSkip
     */
    void SetSkipTrailer(boolean isSkip);

    /**
     * 执行广告指令
     * @param adCommand
     * @param extraData 需要传给广告的数据
     */
    String AdCommand(ADCommand adCommand, String extraData);

    /**
     * 清除绘制表面
     */
    void ClearSurface();

    /**
     * 重试播放
     */
    void Retry();

    /**
     * 获取错误代码
     */
    PumaError GetErrorCode();

    /**
     * seek到的时间
     * @param seekTime 时间
     */
    int SeekTo(int seekTime);

    /**
     * 释放播放器
     */
    void Release();

    /**
     * 休眠播放器
     */
    void SleepPlayer();

    /**
     * 唤醒播放器
     */
    void WakeupPlayer();

    /**
     * 加载外挂字幕
     * @param path 字幕路径名称
     */
    void LoadSubtitle(String path);

    /**
     * 设置字幕参数
     * @param lang 字幕语言
     * @param textSize 字号
     * @param textColor 颜色
     * @param position 位置
     */
    void SetSubtitleParams(SubtitleLanguage lang, long textSize, int textColor, int position);

    /**
     * 获取广告倒计时
     */
    int GetAdCountDown();

    /**
     * 缩放
     */
    void Zoom(int scale);

    /**
     * jni层开启播放器耳机模式
     */
    boolean StartEarphone();

    /**
     * jni层关闭播放器耳机模式
     */
    boolean StopEarphone();
}
