/*
 * Plays one video after an optional pre-roll ad, with a queued next video. prepareAsync either
 * posts a success result straight to the handler or runs authentication on a background thread,
 * which then posts message 1. MessageHandler then either starts an ad fetch thread, which ends in
 * AdDataFetchCallback, or calls startVideoPlayer2 directly. mTargetState records what the caller
 * last asked for (prepare, start, pause, stop), so these later asynchronous steps can apply or
 * abandon it. PositionHintController triggers preloading of the next video 30 s before the end and
 * a stop at the video's end time. A partial stop then makes onRelease promote the next holder and
 * restart.
 */
package com.velreren.video.player.player.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.data.task.PreprocessTask;
import com.velreren.video.player.dispatch.PlayerHeartbeat;
import com.velreren.video.player.error.AuthError;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.player.AbsHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.support.PositionHintController;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器代理：集成了广告和数据预处理功能; 具有状态切换
 */
public final class AndroidPlayerAdapter extends AbsHybridPlayer {
  /**
   * Includes the hex hash so that log lines from several instances can be told apart.
   */
  final String logTag;
  /** VIP 状态 */
  private static VipState vipState = VipState.UNKNOWN;
  /** 视频播放器 */
  private final CorePlayer mVideoPlayer = new CorePlayer();
  /** 广告播放器 */
  AdPlayer mAdPlayer;
  /** 广告数据提供者 */
  AdObserver mAdDataProvider;
  /** 已播放视频的累计时长 */
  int mPlayed;
  /** 已播放视频的个数 */
  int mPlayed2;
  /** 是否从广告播放器切换至视频播放器 */
  boolean mSwitchingFromAd;
  /** 待执行的跳转位置, -1表示没有 */
  private int mSeekVideoMs;
  /** 播放目标状态：0=出错，1=停止，3=准备，6=开始，7=暂停 */
  final AtomicInteger mTargetState = new AtomicInteger(1);
  /** 读取到切换流时的duration, 其他时候都设置为-1 */
  private int mDuration3 = -1;
  private Context context;
  private PlayerHeartbeat vipHelper;
  /**
   * Bound to the looper chosen in the constructor. Prepare-ready messages, ad callbacks and error
   * stops run here.
   */
  final Handler handler;
  /** 获取广告数据的任务 */
  private Runnable mAdDataFetcher = new AdDataFetchTask(this);
  /** 广告播放器事件监听器 */
  AdPlayer.AdPlayerListener mAdPlayerListener = new AdPlayer.AdPlayerListener(this);
  /** 视频播放器事件监听器 */
  private CorePlayer.PlayerListener mVideoPlayerListener = new CorePlayer.PlayerListener() {
    
    /** 开始播放之前 */
    @Override
    public void onPrepared(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onPrepared(" + player + ")" + describeState());
      // Coming from an ad, only the buffering end is reported. Otherwise prepared is reported,
      // followed by ad-started with false and then ad-stopped.
      if (mSwitchingFromAd) {
        notifyBufferEnd2();
      } else {
        notifyStatePrepared2();
        notifyStateAdStarted2(false);
        notifyStateAdStopped2();
      }
      // A bitstream switch re-prepares the same video, so it is not counted a second time in the
      // played totals.
      if (!switchingBitStream) {
        mPlayed += getDuration();
        mPlayed2 ++;
      }
      
      // The hints are re-armed here because setPreloadNextPosition2 needs the player in playback
      // state and a valid duration.
      setPreloadNextPosition2();
      setStopSelfPosition2();
      
      // The heartbeat is stopped and dropped in stopPlayer, so each prepare starts at most one.
      if (vipState == VipState.VIP_VALID) {
        vipHelper = new PlayerHeartbeat(getVideo());
        vipHelper.startHeartbeat();
      }
    }
    
    @Override
    public void onStart(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onStarted(" + player + ")" + describeState());
      // The flag is captured before it is cleared, so bitstream-changed can be sent after started.
      // duration holds the new stream type set by switchBitStream.
      boolean switchedBitStream = switchingBitStream;
      if (switchingBitStream) {
        switchingBitStream = false;
        // With the flag and mDuration3 cleared, getDuration reads the new stream's real duration
        // again.
        mDuration3 = -1;//读取切换后的视频时长
        notifyBufferEnd2();
      }
      notifyStateStarted2();
      if (switchedBitStream) {
        notifyBitStreamChanged2(duration);
      }
    }
    
    @Override
    public void onPause(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onPaused(" + player + ")" + describeState());
      notifyStatePaused2();
    }

    @Override
    public void onCompletion(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onCompleted(" + player + ")" + describeState());
      // The position is recorded while the player still reports the end point, before the stop
      // below.
      stoppedPosition = player.getCurrentPosition();
      notifyStateCompleted2();
      // The partial stop keeps nextHolder and the target state, so onRelease can move on to the
      // next video.
      if (shouldPlayNext()) {
        /** 调用stop方法,以便进行下一个视频播放 */
        stopPlayer(false);
        stopCache(currentHolder.video);
      }
    }

    @Override
    public void onRelease(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onStopped(" + player + ")" + describeState());
      notifyStateStopped2();
      // Uses the same check as completion. The next holder is copied into a fresh VideoHolder
      // before nextHolder is cleared, then prepareAsync and start run the new current video.
      if (shouldPlayNext()) {
        if (LogUtils.mIsDebug) LogUtils.d(logTag, "doPlayNext()" + describeState());
        VideoHolder next = new VideoHolder(nextHolder);
        currentHolder.copyFrom(next);
        nextHolder.clear();
        notifyPlayNext2(getVideo());
        prepareAsync();
        start();
      } else if (nextHolder.video == null) {
        if (LogUtils.mIsDebug) LogUtils.d(logTag, "tryPlayNext() no next!!!");
      }
    }
    
    @Override
    public void onSeekStart(CorePlayer player, int msec) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onSeekStart(" + player + ", " + msec +")" + describeState());
      notifySeekStart2(msec);
    }
    
    @Override
    public void onSeekComplete(CorePlayer player, int msec) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onSeekEnd(" + player + ", " + msec +")" + describeState());
      notifySeekEnd2(msec);
    }
    
    @Override
    public void onBufferingStart(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onBufferStart(" + player + ")" + describeState());
      notifyBufferStart2();
    }
    
    @Override
    public void onBufferingEnd(CorePlayer player) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onBufferEnd(" + player + ")" + describeState());
      notifyBufferEnd2();
    }
    
    @Override
    public void onBufferingUpdate(CorePlayer player, int percent) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onCacheUpdate(" + player + ", " + percent +")" + describeState());
      notifyCacheUpdate2(percent);
    }
    
    @Override
    public void onVideoSizeChanged(CorePlayer player, int width, int height) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onVideoSizeChanged(" + player + ", " + width + ", " + height +")" + describeState());
      notifyVideoSizeChanged2(width, height);
    }
    
    @Override
    public boolean onError(CorePlayer player, IDebugError e) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onError(" + player + ", " + e +")" + describeState());
      // The target is set to 0 before stopPlayer(true), because a full stop resets it to 1 only
      // when it is not 0. This keeps the error visible to later handlers.
      mTargetState.set(0);
      notifyStateError2(currentHolder.video, e);
      //需要重置播放状态
      stopPlayer(true);
      return true;
    }
    
    @Override
    public void onSurfaceSizeChanged(CorePlayer player, int width, int height) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "onSetFixedSize(" + player + ", " + width + ", " + height +")");
      notifySetFixedSize2(width, height);
    }
    
  };
  
  /** 播放前数据预处理监听器 */
  private PreprocessTask.PreprocessListener preprocessListener2 = new PreprocessListener(this);
  /** 播放前数据预处理异步任务：鉴权 */
  Runnable prepareCallback = new Runnable() {
    
    @Override
    public void run() {
      // Runs on the "async-prepare" thread. It starts the PreprocessTask check, whose results
      // reach preprocessListener2, then runs preprocess2 synchronously to get the AuthResult.
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "mPrepareCallbackRunnable.run()" + describeState());
      PlaybackInfo video = currentHolder.video;
      if (video == null)  return;

      PreprocessTask task = new PreprocessTask(context, preprocessListener2, video);
      task.startCheck();

      notifyPreprocessBegin2(video);
      AuthResult authResult = preprocessCallback.preprocess2(AndroidPlayerAdapter.this, video);

      notifyPreprocessEnd2(video, authResult);

      if (LogUtils.mIsDebug) LogUtils.d(logTag, "mPrepareCallbackRunnable: Check NativePlayer Release. acquireLock");
      // The lock is taken and released at once, so this thread only continues after acquireLock2
      // returns. Its result is only logged.
      boolean isAcquired = MovieManager.getInstance().acquireLock2();
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "mPrepareCallbackRunnable: Check NativePlayer Released. isAcquired=" + isAcquired);
      MovieManager.getInstance().releaseLock2();
      
      // 1 = 准备完成 (MSG_PREPARE_READY)
      handler.obtainMessage(1, authResult).sendToTarget();
    }
  };
  
  private PositionHintController mHintController;
  private PositionHintController.PositionProvider mHintProvider = new PositionHintController.PositionProvider() {
    
    @Override
    public int getPosition() {
      // Goes through getCurrentPosition, so a pending seek target counts as the position.
      int pos = getCurrentPosition();
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "mHintProvider.getPosition() return " + pos + describeState());
      return pos;
    }
  };
  /** 到达提示位置时预加载下一个节目 */
  private PositionHintController.HintListener mCacheNextListener = new PositionHintController.HintListener() {
    
    @Override
    public void onHintReach(int msec) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "mCacheNextListener.onHintReach(" + msec + ")");
      startCache(nextHolder.video);
    }
  };
  /** 到达结束位置时停止播放 */
  private PositionHintController.HintListener mReachEndListener = new PositionHintController.HintListener() {
    
    @Override
    public void onHintReach(int msec) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "mReachEndListener.onHintReach(" + msec + ")");
      // The stop is partial, so the release callback may still promote the next video.
      stopPlayer(false);
      stopCache(currentHolder.video);
    }
  };
  
  public AndroidPlayerAdapter(Context context) {
    super(false);
    // super.hashCode() gives the identity-based hash unless a superclass overrides it.
    logTag = "AndroidPlayerAdapter[" + Integer.toHexString(super.hashCode()) + "]";
    this.context = context;
    skipAd = false;
    mHintController = new PositionHintController(mHintProvider);
    //播放器管理线程
    final Looper looper1 = Looper.myLooper();
    if (looper1 != null) {
      handler = new MessageHandler(looper1);
      return;
    }
    //UI线程
    final Looper looper2 = Looper.getMainLooper();
    if (looper2 != null) {
      handler = new MessageHandler(looper2);
      return;
    }
    throw new IllegalArgumentException("Should be created in a looper thread");
  }
  
  @Override
  public int getType() {
    // stopCache and startCache use this value to pick the preloader.
    return 1;
  }
  
  @Override
  public void setDisplayRect(int[] windowSize, int[] displaySize) {
    // The base class computes displayWidth and displayHeight first, and both players then receive
    // those values.
    super.setDisplayRect(windowSize, displaySize);
    if (mAdPlayer != null) {
      mAdPlayer.setDisplaySize(displayWidth, displayHeight);
    }
    if (mVideoPlayer != null) {
      mVideoPlayer.setDisplaySize(displayWidth, displayHeight);
    }
  }
  
  @Override
  public void setDisplay(SurfaceHolder surfaceHolder) {
    super.setDisplay(surfaceHolder);
    if (mAdPlayer != null) {
      mAdPlayer.setDisplay(surfaceHolder);
    }
    if (mVideoPlayer != null) {
      mVideoPlayer.setDisplay(surfaceHolder);
    }
    // Clearing the surface causes a full stop, which also clears both holders.
    if (surfaceHolder == null) {
      stopPlayer(true);
    }
  }
  
  public static void setVipState(VipState state) {
    vipState = state;
  }
  
  /**
   * Configures and prepares the CorePlayer, then replays the target state: 7 pauses, 6 starts, and
   * 3 leaves the player prepared. Seek: for mSeekVideoMs=-1 and a stored position of 42000, the
   * player seeks to 42000. For mSeekVideoMs=0 there is no fallback and no seek, since only
   * positive values are applied.
   */
  void startVideoPlayer2(String path) {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "startVideoPlayer(" + path+ ") mSeekVideoMs=" + mSeekVideoMs + ", mCurrentState=" + currentState + ", mTargetState=" + mTargetState + ", " + describeState());
    if (mVideoPlayer == null) return;
    mVideoPlayer.setListener(mVideoPlayerListener);
    mVideoPlayer.setDisplay(display);
    mVideoPlayer.setDisplaySize(displayWidth, displayHeight);
    mVideoPlayer.setDataSource(path);
    mVideoPlayer.setCanSeekBeforeStart(profile.canSeekBeforeStart());
    mVideoPlayer.prepareAsync();
    int state = mTargetState.get();
    if (state == 7) {
      mVideoPlayer.pause();
      mHintController.pause();
    }
    else if (state == 6) {
      mVideoPlayer.start();
      mHintController.start();
    }
    int seekTo = mSeekVideoMs;
    if (seekTo < 0 && currentHolder.video != null) {
      seekTo = currentHolder.video.getPosition();
    }
    if (seekTo > 0) {
      mVideoPlayer.seekTo(seekTo);
    }
    // The pending seek is consumed here, so it is never applied twice.
    mSeekVideoMs = -1;
  }
  
  @Override
  public void prepareAsync() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "prepareAsync()" + describeState());
    currentState.set(1);
    // Cleared here, so any seek meant for the new preparation must be issued after this call, as
    // switchBitStream does.
    mSeekVideoMs = -1;
    mSwitchingFromAd = false;
    notifyStatePreparing2();
    String path = getCachedVideoUrl();
    if (TextUtils.isEmpty(path)) {
      new Thread(prepareCallback, "async-prepare").start();
    } else {
      handler.obtainMessage(1, new AuthResult("psc_success")).sendToTarget();
    }
    mTargetState.set(3);
  }
  
  /**
   * Callers treat an empty result as "no cache" and fall back to authentication or to the video's
   * play URL.
   */
  final String getCachedVideoUrl() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "getCachedVideoUrl()" + describeState());
    MovieManager manager = MovieManager.getInstance();
    int type = manager.getPlayerType(currentHolder.video);
    manager.getPreloader3(type);
    PlaybackInfo video = currentHolder.video;
    if (LogUtils.mIsDebug) LogUtils.d("PreloaderStub", "getCacheUrl(" + video + ")");
    String path = null;
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "getCachedVideoUrl() return " + path);
    return path;
  }
  
  @Override
  public void start() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "start()" + describeState());
    // An existing ad player takes the start. The video player starts only once it is in playback
    // state; otherwise only target 6 is recorded, and startVideoPlayer2 applies it later.
    if (mAdPlayer != null) {
      mAdPlayer.start();
    } else if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState()) {
      mVideoPlayer.start();
      mHintController.start();
    }
    mTargetState.set(6);
  }
  
  @Override
  public void pause() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "pause()" + describeState());
    // If the video player is not yet in playback state, only target 7 is recorded, and
    // startVideoPlayer2 pauses the player after preparing it.
    if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState()) {
      mVideoPlayer.pause();
      mHintController.pause();
    }
    mTargetState.set(7);
  }

  @Override
  public void stop() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "stop()" + describeState());
    stopPlayer(true);
  }
  
  @Override
  public void release() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "release()" + describeState());
    stopPlayer(true);
    notifyStateReleased2();
  }
  
  /**
   * A partial stop (full=false) keeps both holders and the target state, so the next video or a
   * re-prepare can follow. A full stop clears the holders, the flags and the pending seek, and
   * sets the target to 1 unless it is 0.
   */
  void stopPlayer(boolean full) {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "stop(" + full + ")" + describeState());
    mHintController.stop();
    if (vipHelper != null) {
      vipHelper.stopHeartbeat();
      vipHelper = null;
    }
    if (full) {
      stopCache(currentHolder.video);
      stopCache(nextHolder.video);
      currentHolder.clear();
      nextHolder.clear();
      mSwitchingFromAd = false;
      switchingBitStream = false;
      mSeekVideoMs = -1;
      mDuration3 = -1;
      if (mTargetState.get() != 0) {
        mTargetState.set(1);
      }
    }
    // notifyStateStopping2 fires only when the adapter's own state shows playback.
    if (isInPlaybackState()) {//下面操作之前要先获取播放位置
      stoppedPosition = mVideoPlayer.getCurrentPosition();
      notifyStateStopping2();
    }
    if (mAdPlayer != null) {
      mAdPlayer.stop();
      // Dropping the ad player makes later start() calls go to the video player.
      mAdPlayer = null;
    }
    if (mVideoPlayer != null) {
      mVideoPlayer.stop();
    }
  }

  @Override
  public void seekTo(int msec) {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "seekTo(" + msec + ")" + describeState());
    if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState()) {
      mVideoPlayer.seekTo(msec);
      mSeekVideoMs = -1;
    } else {
      mSeekVideoMs = msec;
    }
  }
  
  @Override
  public void switchBitStream(int streamType) {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "switchBitStream(" + streamType + ")" + describeState());
    // These inherited fields are reused: the old value is saved in seekTarget, and the new stream
    // type is kept in `duration`.
    seekTarget = duration;
    duration = streamType;
    
    notifyBitStreamChanging2(seekTarget, duration);

    // The position and duration are read before the partial stop. getDuration returns the captured
    // duration while switchingBitStream is true.
    int msec = mVideoPlayer.getCurrentPosition();
    mDuration3 = mVideoPlayer.getDuration();
    stopPlayer(false);
    stopCache(currentHolder.video);
    stopCache(nextHolder.video);
    prepareAsync();
    start();
    // Called after prepareAsync, which clears mSeekVideoMs. If the player cannot seek yet, the
    // position is kept as pending and restored in startVideoPlayer2.
    seekTo(msec);
    notifyBufferStart2();
  } 
  
  @Override
  public int getCurrentPosition() {
    // A pending positive seek wins over the player's position, so the UI does not jump back while
    // preparing.
    int value = 0;
    if (mSeekVideoMs > 0) {
      value = mSeekVideoMs;
    } else if (mVideoPlayer != null) {
      value = mVideoPlayer.getCurrentPosition();
    }
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "getCurrentPosition() return " + value + "," + describeState());
    return value;
  }
  
  @Override
  public int getDuration() {
    // Returns -1 when there is no source. For a live video it scales getSize() by 1000; for
    // example, 120 gives 120000.
    int value = -1;
    if (switchingBitStream) {
      value = mDuration3;
    }
    else if (currentHolder.video != null && currentHolder.video.isLive()) {
      value = currentHolder.video.getSize() * 1000;
    } else if (mVideoPlayer != null) {
      value = mVideoPlayer.getDuration();
    }
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "getDuration() return " + value + describeState());
    return value;
  }
  
  @Override
  public int getBufferPercent() {
    return 0;
  }
  
  @Override
  public int getCachePercent() {
    int cachedPercent = 0;
    if (mVideoPlayer != null) {
      cachedPercent = mVideoPlayer.getCachePercent();
    }
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "getCachePercent() return " + cachedPercent + describeState());
    return cachedPercent;
  }
  
  @Override
  public boolean isPlaying() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "isPlaying()" + describeState());
    // Based on currentState, which the base class maintains, not on the requested mTargetState.
    if (currentState.get() == 6) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean isAdPlaying() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "isAdPlaying()" + describeState());
    if (currentState.get() == 4) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean isInPlaybackState() {
    // Returns false when neither player exists or when currentState is 0, 1, 2 or 9. Every other
    // state counts as playback.
    int state = currentState.get();
    boolean  valid = true;
    if (mVideoPlayer == null && mAdPlayer == null) {
      valid = false;
    } else {
      switch (state) {
        case 0:
        case 1:
        case 2:
        case 9:
          valid = false;
      }
    }
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "isInPlaybackState() currentState=" + state + " return " + valid + describeState());
    return valid;
  }
  
  @Override
  public boolean isPaused() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "isPaused()" + describeState());
    if (currentState.get() == 7) {
      return true;
    } 
    return false;
  }
  
  @Override
  public int getAdCountDown() {
    int countDown = 0;
    if (mAdPlayer != null) {
      if (currentState.get() == 4) {
        countDown = mAdPlayer.getAdCountDown();
      }
    }
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "getAdCountDown() return " + countDown + describeState());
    return countDown;
  }
  
  /**
   * 处理预处理完成的消息
   */
  final class MessageHandler extends Handler {
    
    private AndroidPlayerAdapter player;
    
    public MessageHandler(Looper looper) {
      super(looper);
      // The outer instance, so player.mTargetState is the same field as mTargetState.
      this.player = AndroidPlayerAdapter.this;
    }
    
    public void handleMessage(Message msg) {
      if (LogUtils.mIsDebug) LogUtils.d(logTag, "handleMessage(" + msg + ")" + describeState());
      switch (msg.what) {
        // 1 = 准备完成 (MSG_PREPARE_READY)
        case 1:
          AuthResult authResult = (AuthResult) msg.obj;
          // Any describe() other than "psc_success" is an auth failure.
          if (!"psc_success".equals(authResult.describe())) {
            int state = mTargetState.get();
            // 已出错或已停止时不再处理
            if (state == 0 || state == 9 || state == 1) return;
            // Set before stopPlayer(true), so the full stop keeps the error state.
            mTargetState.set(0);
            notifyStateError2(currentHolder.video, new AuthError(authResult));
            stopPlayer(true);
          }else{
            int targetState = player.mTargetState.get();
            if (LogUtils.mIsDebug) LogUtils.d(logTag, "handleMessage() MSG_PREPARE_READY targetState=" + targetState);
            if (targetState != 3 && targetState != 6 && targetState != 7) return;
            //是否需要加载片头
            if (currentHolder.video != null
                   && !currentHolder.video.isLive()
                   && (!skipAd || vipState == VipState.VIP_INVALID)
                   && !switchingBitStream
                   && !mSwitchingFromAd) {
              // fetchAd blocks, so it runs on its own thread, and its result returns to this
              // handler through AdDataFetchCallback.
              new Thread(mAdDataFetcher).start();
            } else {
              //播放正片
              String video = getCachedVideoUrl();
              if (!TextUtils.isEmpty(video)) {
                startVideoPlayer2(video);
              } else {
                // This needs currentHolder.video to be non-null; the branch is reached when it is
                // null only if the cached URL is set.
                startVideoPlayer2(currentHolder.video.getPlayUrl());
              }
            }
          }
          return;
      }
    }
  }
  
  @Override
  public boolean isSupport(int type) {
    return false;
  }

  @Override
  public void setVideo(PlaybackInfo video) {
    // The played totals restart for each newly set video; the next-video chain does not reset
    // them.
    mPlayed2 = 0;
    mPlayed = 0;
    super.setVideo(video);
  }
  
  @Override
  public void setNextVideo(PlaybackInfo video) {
    // The old next video stops caching before it is replaced, then the preload hint is re-armed
    // for the new one.
    stopCache(nextHolder.video);
    super.setNextVideo(video);
    setPreloadNextPosition2();
  }
  
  @Override
  public void setSkipHeadAndTail(boolean skipHeadAndTail) {
    // Both hints are recomputed after the base class applies the setting.
    super.setSkipHeadAndTail(skipHeadAndTail);
    setStopSelfPosition2();
    setPreloadNextPosition2();
  }
  
  /**
   * Without a next video, this only registers the listener. Otherwise, once playing, the preload
   * hint is placed 30 s before the end. Example: duration 600000 and end time 0 give 570000; end
   * time 540000 gives 510000.
   */
  private void setPreloadNextPosition2() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "setPreloadNextPosition() " + nextHolder);
    if (nextHolder.video == null) {
      mHintController.addHintListener(mCacheNextListener);
      return;
    }
    if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState() && currentHolder.video != null) {
      mHintController.addHintListener(mCacheNextListener);
      
      int hintPosition = getDuration() - 30 * 1000;
      if (currentHolder.video.getEndTime() > 0) {
        hintPosition = getVideo().getEndTime() - 30 * 1000;
      }
      mHintController.addHint(hintPosition, mCacheNextListener);
      mHintController.start();
    }
  }
  
  /**
   * Adds an end hint only for a positive end time. Reaching it makes a partial stop through
   * mReachEndListener.
   */
  private void setStopSelfPosition2() {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "setStopSelfPosition() " + currentHolder);
    mHintController.addHintListener(mReachEndListener);
    if (currentHolder.video != null && currentHolder.video.getEndTime() > 0) {
      mHintController.addHint(currentHolder.video.getEndTime(), mReachEndListener);
      mHintController.start();
    }
  }

  private void stopCache(PlaybackInfo video) {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "stopCache(" + video + ")");
    MovieManager manager = MovieManager.getInstance();
    int type = getType();
    manager.getPreloader3(type);
    if (LogUtils.mIsDebug) LogUtils.d("PreloaderStub", "stop(" + video + ")");
  }

  private void startCache(PlaybackInfo video) {
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "startCache(" + video + ")");
    MovieManager manager = MovieManager.getInstance();
    int type = getType();
    manager.getPreloader3(type);
    if (LogUtils.mIsDebug) LogUtils.d("PreloaderStub", "start(" + video + ", -1)");
  }

  /**
   * Next-video playback needs a non-live current video, a queued next video, a surface, no
   * bitstream switch, and a target other than 0, 1 or 9.
   */
  private boolean shouldPlayNext() {
    int targetState = mTargetState.get();
    boolean result = currentHolder.video != null
        && !currentHolder.video.isLive()
        && nextHolder.video != null
        && targetState != 9
        && targetState != 1
        && targetState != 0
        && !switchingBitStream
        && display != null;
    if (LogUtils.mIsDebug) LogUtils.d(logTag, "shouldPlayNext() targetState=" + targetState + " return " + result + describeState());
    return result;
  }
  
  /**
   * Appended to debug logs. It prints both state values, both players, the pending seek, the saved
   * duration, the surface and both holders.
   */
  final String describeState() {
    StringBuilder s = new StringBuilder(" ");
    s.append(logTag);
    s.append("(mCurrentState=");
    s.append(currentState);
    s.append(", mTargetState=");
    s.append(mTargetState);
    s.append(", mVideoPlayer=");
    s.append(mVideoPlayer);
    s.append(", mAdPlayer=");
    s.append(mAdPlayer);
    s.append(", mSwitchingFromAd=");
    s.append(mSwitchingFromAd);
    s.append(", mSeekVideoMs=");
    s.append(mSeekVideoMs);
    s.append(", mDuration=");
    s.append(mDuration3);
    s.append(", mSurfaceHolder=");
    s.append(display);
    s.append(", mCurrent=");
    s.append(currentHolder);
    s.append(", mNext=");
    s.append(nextHolder);
    s.append(")");
    return s.toString();
  }
}
