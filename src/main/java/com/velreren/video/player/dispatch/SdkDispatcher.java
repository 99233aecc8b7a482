/*
 * Relays playback callbacks from one IHybridPlayer at a time to any number of listeners. Each
 * inner dispatcher is an Observable over one listener interface and also implements that
 * interface. That lets one dispatcher object sit in the player's single listener slot and pass
 * every call on to its registered listeners. registerPlayer2 detaches the previous player and then
 * wires eleven dispatchers into the new one; unregisterPlayer2 clears those slots again. The
 * dispatchers are fields that this class never reassigns, so listeners added through the add
 * methods keep receiving events across player switches without registering again.
 */
package com.velreren.video.player.dispatch;

import android.view.View;

import com.velreren.video.network.NetWorkManagerContract;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.project.ui.ViewEventListener;
import com.velreren.video.player.support.Observable;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Attaches itself to the current player and forwards each player callback to all registered listeners.
 */
public final class SdkDispatcher
{
  /**
   * The player whose listener slots currently point at the dispatchers below. It is null before
   * the first registerPlayer2 call and again after the matching unregisterPlayer2; both methods
   * compare against it by reference, not with equals.
   */
  private IHybridPlayer player;
  /**
   * Each dispatcher field is created once here and reused for every player that is registered
   * later, which is why listeners added to them survive a switch from one player to another.
   */
  private StateDispatcher stateListener = new StateDispatcher();
  private BitStreamDispatcher bitStreamListener = new BitStreamDispatcher();
  private BufferDispatcher bufferListener = new BufferDispatcher();
  private CacheDispatcher cacheListener = new CacheDispatcher();
  /**
   * Handed to the player's setOnInfoListener slot in registerPlayer2; SdkDispatcher offers no
   * public add method for it.
   */
  private GenericDispatcher genericListener = new GenericDispatcher();
  private SeekDispatcher seekListener = new SeekDispatcher();
  private VideoSizeDispatcher videoSizeListener = new VideoSizeDispatcher();
  private SubtitleDispatcher subtitleListener = new SubtitleDispatcher();
  private PlayNextDispatcher playNextListener = new PlayNextDispatcher();
  /**
   * Never passed to the player in registerPlayer2; it only receives events after attachSeekUi
   * hands it to a SeekHelper.
   */
  private SeekUiDispatcher seekUiListener = new SeekUiDispatcher();
  private PreprocessDispatcher preprocessListener = new PreprocessDispatcher();
  private DefinitionDispatcher definitionListener = new DefinitionDispatcher();
  
  /**
   * Starts with no player, so no player events reach any listener until registerPlayer2 is called
   * with a non-null player.
   */
  public SdkDispatcher() {}
  
  /**
   * Relays both bit-stream callbacks. The pattern here repeats in most dispatchers below: an
   * optional debug log, then one call per registered listener with the arguments passed through
   * unchanged.
   */
  final class BitStreamDispatcher extends Observable<IHybridPlayer.OnBitStreamChangedListener>
    implements IHybridPlayer.OnBitStreamChangedListener
  {
    @Override
    public final void onBitStreamChanged(IHybridPlayer paramIHybridPlayer, int paramInt1, int paramInt2)
    {
      // The log message is only concatenated when LogUtils.mIsDebug is true, so with debug off
      // this method costs just the loop.
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPreparing(" + paramIHybridPlayer + ", " + paramInt1 + ", " + paramInt2 + ")");
      }
      // Listeners are called one after another on the caller's thread; nothing here catches
      // exceptions, so one thrown by a listener ends delivery to the listeners after it and
      // reaches the player.
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        // The Iterator is raw and yields Object, hence the cast back to the listener interface.
        IHybridPlayer.OnBitStreamChangedListener localOnBitStreamChangedListener = (IHybridPlayer.OnBitStreamChangedListener)localIterator.next();
        localOnBitStreamChangedListener.onBitStreamChanged(paramIHybridPlayer, paramInt1, paramInt2);
      }
    }
    
    /**
     * The single int is forwarded as received; this dispatcher neither checks nor stores it.
     */
    @Override
    public final void onBitStreamSwitched(IHybridPlayer paramIHybridPlayer, int paramInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "OnBitStreamChanged(" + paramIHybridPlayer + ", " + paramInt + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnBitStreamChangedListener localOnBitStreamChangedListener = (IHybridPlayer.OnBitStreamChangedListener)localIterator.next();
        localOnBitStreamChangedListener.onBitStreamSwitched(paramIHybridPlayer, paramInt);
      }
    }
  }
  
  /**
   * Relays buffering start and end. No state is kept between a start and its end, so unmatched or
   * repeated calls are passed on as they arrive.
   */
  final class BufferDispatcher extends Observable<IHybridPlayer.OnBufferChangedListener>
    implements IHybridPlayer.OnBufferChangedListener
  {
    @Override
    public final void onBufferEnd2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onBufferEnd(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnBufferChangedListener localOnBufferChangedListener = (IHybridPlayer.OnBufferChangedListener)localIterator.next();
        localOnBufferChangedListener.onBufferEnd2(paramIHybridPlayer);
      }
    }
    
    @Override
    public final void onBufferStart2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onBufferStart(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnBufferChangedListener localOnBufferChangedListener = (IHybridPlayer.OnBufferChangedListener)localIterator.next();
        localOnBufferChangedListener.onBufferStart2(paramIHybridPlayer);
      }
    }
  }
  
  /**
   * Forwards the int from onCacheUpdated unchanged to each listener, without range checks.
   */
  final class CacheDispatcher extends Observable<IHybridPlayer.OnCacheUpdateListener>
    implements IHybridPlayer.OnCacheUpdateListener
  {
    @Override
    public final void onCacheUpdated(IHybridPlayer paramIHybridPlayer, int paramInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onCacheUpdate(" + paramIHybridPlayer + ", " + paramInt + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnCacheUpdateListener localOnCacheUpdateListener = (IHybridPlayer.OnCacheUpdateListener)localIterator.next();
        localOnCacheUpdateListener.onCacheUpdated(paramIHybridPlayer, paramInt);
      }
    }
  }
  
  /**
   * Relays native-player info callbacks: preview type, available definitions and resolution.
   * Unlike the other dispatchers, it writes no debug log before forwarding.
   */
  final class DefinitionDispatcher extends Observable<IHybridPlayer.OnNativePlayerInfoReadyListener>
    implements IHybridPlayer.OnNativePlayerInfoReadyListener
  {
    @Override
    public final void onBitStreamInfoReady(PreviewInfo.PreviewType paramPreviewType, int paramInt)
    {
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnNativePlayerInfoReadyListener localOnNativePlayerInfoReadyListener = (IHybridPlayer.OnNativePlayerInfoReadyListener)localIterator.next();
        localOnNativePlayerInfoReadyListener.onBitStreamInfoReady(paramPreviewType, paramInt);
      }
    }
    
    /**
     * The same List reference is handed to every listener in turn, so a listener that changes the
     * list changes what later listeners see.
     */
    @Override
    public final void onDefinitionsReady(List<Definition> paramList, Definition paramDefinition)
    {
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnNativePlayerInfoReadyListener localOnNativePlayerInfoReadyListener = (IHybridPlayer.OnNativePlayerInfoReadyListener)localIterator.next();
        localOnNativePlayerInfoReadyListener.onDefinitionsReady(paramList, paramDefinition);
      }
    }
    
    @Override
    public final void onResolutionReady(int paramInt1, int paramInt2)
    {
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnNativePlayerInfoReadyListener localOnNativePlayerInfoReadyListener = (IHybridPlayer.OnNativePlayerInfoReadyListener)localIterator.next();
        localOnNativePlayerInfoReadyListener.onResolutionReady(paramInt1, paramInt2);
      }
    }
  }
  
  /**
   * Declares no methods of its own. registerPlayer2 passes it to setOnInfoListener, and its
   * listener list comes from Observable.
   */
  final class GenericDispatcher extends Observable<NetWorkManagerContract>
    implements NetWorkManagerContract
  {
  }
  
  /**
   * Relays onPlayNext2 with the player and the PlaybackInfo as received.
   */
  final class PlayNextDispatcher extends Observable<IHybridPlayer.OnPlayNextListener>
    implements IHybridPlayer.OnPlayNextListener
  {
    @Override
    public final void onPlayNext2(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPlayNext(" + paramIHybridPlayer + ", " + paramPlaybackInfo + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnPlayNextListener localOnPlayNextListener = (IHybridPlayer.OnPlayNextListener)localIterator.next();
        localOnPlayNextListener.onPlayNext2(paramIHybridPlayer, paramPlaybackInfo);
      }
    }
  }
  
  /**
   * Relays the start and the end of preprocessing. onPreprocessFinished also carries the
   * AuthResult, which each listener receives as received.
   */
  final class PreprocessDispatcher extends Observable<IHybridPlayer.OnPreprocessListener>
    implements IHybridPlayer.OnPreprocessListener
  {
    @Override
    public final void onPreprocess(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPreprocessBegin(" + paramIHybridPlayer + ", " + paramPlaybackInfo + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnPreprocessListener localOnPreprocessListener = (IHybridPlayer.OnPreprocessListener)localIterator.next();
        localOnPreprocessListener.onPreprocess(paramIHybridPlayer, paramPlaybackInfo);
      }
    }
    
    @Override
    public final void onPreprocessFinished(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo, AuthResult paramAuthResult)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPreprocessEnd(" + paramIHybridPlayer + ", " + paramPlaybackInfo + ", " + paramAuthResult + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnPreprocessListener localOnPreprocessListener = (IHybridPlayer.OnPreprocessListener)localIterator.next();
        localOnPreprocessListener.onPreprocessFinished(paramIHybridPlayer, paramPlaybackInfo, paramAuthResult);
      }
    }
  }
  
  /**
   * Relays seek start and completion reported by the player, with their int argument. It is
   * separate from SeekUiDispatcher, which receives view selection events from a SeekHelper.
   */
  final class SeekDispatcher extends Observable<IHybridPlayer.OnSeekChangedListener>
    implements IHybridPlayer.OnSeekChangedListener
  {
    @Override
    public final void onSeekCompleted(IHybridPlayer paramIHybridPlayer, int paramInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onSeekEnd(" + paramIHybridPlayer + ", " + paramInt + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnSeekChangedListener localOnSeekChangedListener = (IHybridPlayer.OnSeekChangedListener)localIterator.next();
        localOnSeekChangedListener.onSeekCompleted(paramIHybridPlayer, paramInt);
      }
    }
    
    @Override
    public final void onSeekStarted(IHybridPlayer paramIHybridPlayer, int paramInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onSeekStart(" + paramIHybridPlayer + ", " + paramInt + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnSeekChangedListener localOnSeekChangedListener = (IHybridPlayer.OnSeekChangedListener)localIterator.next();
        localOnSeekChangedListener.onSeekStarted(paramIHybridPlayer, paramInt);
      }
    }
  }
  
  /**
   * Implements ViewEventListener rather than a player interface, because its events come from the
   * SeekHelper given to attachSeekUi and not from the registered player.
   */
  final class SeekUiDispatcher extends Observable<ViewEventListener>
    implements ViewEventListener
  {
    /**
     * The View and the int are forwarded unchanged; this class does not look at either.
     */
    @Override
    public final void onViewDeselected(View paramView, int paramInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onSeekEnd(" + paramView + ", " + paramInt + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        ViewEventListener localViewEventListener = (ViewEventListener)localIterator.next();
        localViewEventListener.onViewDeselected(paramView, paramInt);
      }
    }
    
    @Override
    public final void onViewSelected(View paramView, int paramInt)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onSeekBegin(" + paramView + ", " + paramInt + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        ViewEventListener localViewEventListener = (ViewEventListener)localIterator.next();
        localViewEventListener.onViewSelected(paramView, paramInt);
      }
    }
  }
  
  /**
   * Relays every playback state callback. All of them return void except onError2, which uses the
   * listener list as a chain of handlers.
   */
  final class StateDispatcher extends Observable<IHybridPlayer.OnStateChangedListener>
    implements IHybridPlayer.OnStateChangedListener
  {
    @Override
    public final void onAdEnded(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onStopped(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onAdEnded(paramIHybridPlayer);
      }
    }
    
    @Override
    public final void onAdStarted(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onStopping(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onAdStarted(paramIHybridPlayer);
      }
    }
    
    @Override
    public final void onCompleted2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPaused(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onCompleted2(paramIHybridPlayer);
      }
    }
    
    // Stops at the first listener that reports the error as handled.
    @Override
    public final boolean onError2(IHybridPlayer paramIHybridPlayer, PlaybackInfo paramPlaybackInfo, IDebugError paramIDebugError)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onError(" + paramIHybridPlayer + ", " + paramIDebugError + ")");
      }
      // Example: with listeners L1, L2 and L3, where only L2 returns true, L1 and L2 are called,
      // L3 is skipped, and true is returned.
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        if (localOnStateChangedListener.onError2(paramIHybridPlayer, paramPlaybackInfo, paramIDebugError)) {
          return true;
        }
      }
      // Reached when the list is empty or every listener returned false, so the caller learns that
      // no listener took the error.
      return false;
    }
    
    @Override
    public final void onPaused2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onAdEnd(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onPaused2(paramIHybridPlayer);
      }
    }
    
    /**
     * The boolean is passed through as received; this dispatcher keeps no record of the last
     * playing state.
     */
    @Override
    public final void onPlayingChanged(IHybridPlayer paramIHybridPlayer, boolean paramBoolean)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onAdStart(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onPlayingChanged(paramIHybridPlayer, paramBoolean);
      }
    }
    
    @Override
    public final void onPrepared2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPreparing(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onPrepared2(paramIHybridPlayer);
      }
    }
    
    @Override
    public final void onSeeked(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onCompleted(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onSeeked(paramIHybridPlayer);
      }
    }
    
    @Override
    public final void onStarted2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onPrepared(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onStarted2(paramIHybridPlayer);
      }
    }
    
    @Override
    public final void onStopped2(IHybridPlayer paramIHybridPlayer)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onStarted(" + paramIHybridPlayer + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnStateChangedListener localOnStateChangedListener = (IHybridPlayer.OnStateChangedListener)localIterator.next();
        localOnStateChangedListener.onStopped2(paramIHybridPlayer);
      }
    }
  }
  
  /**
   * The subtitle string is forwarded as received, null or empty included; nothing is filtered
   * here.
   */
  final class SubtitleDispatcher extends Observable<IHybridPlayer.OnSubtitleUpdateListener>
    implements IHybridPlayer.OnSubtitleUpdateListener
  {
    @Override
    public final void onSubtitleUpdate2(IHybridPlayer paramIHybridPlayer, String paramString)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onSubtitleUpdate(" + paramIHybridPlayer + ", " + paramString + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnSubtitleUpdateListener localOnSubtitleUpdateListener = (IHybridPlayer.OnSubtitleUpdateListener)localIterator.next();
        localOnSubtitleUpdateListener.onSubtitleUpdate2(paramIHybridPlayer, paramString);
      }
    }
  }
  
  /**
   * The two ints are forwarded in the order they arrived; no aspect ratio or size check happens
   * here.
   */
  final class VideoSizeDispatcher extends Observable<IHybridPlayer.OnVideoSizeChangedListener>
    implements IHybridPlayer.OnVideoSizeChangedListener
  {
    @Override
    public final void onVideoSizeChanged2(IHybridPlayer paramIHybridPlayer, int paramInt1, int paramInt2)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "onVideoSizeChanged(" + paramIHybridPlayer + ", " + paramInt1 + ", " + paramInt2 + ")");
      }
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        IHybridPlayer.OnVideoSizeChangedListener localOnVideoSizeChangedListener = (IHybridPlayer.OnVideoSizeChangedListener)localIterator.next();
        localOnVideoSizeChangedListener.onVideoSizeChanged2(paramIHybridPlayer, paramInt1, paramInt2);
      }
    }
  }
  
  /**
   * Delegates to the dispatcher's addListener2 and returns its result. The listener then receives
   * events from the current player and from any player registered later, because the same
   * dispatcher is attached each time.
   */
  public final boolean addBitStreamListener(IHybridPlayer.OnBitStreamChangedListener paramOnBitStreamChangedListener)
  {
    return this.bitStreamListener.addListener2(paramOnBitStreamChangedListener);
  }
  
  public final boolean addBufferListener(IHybridPlayer.OnBufferChangedListener paramOnBufferChangedListener)
  {
    return this.bufferListener.addListener2(paramOnBufferChangedListener);
  }
  
  /**
   * Definition listeners receive callbacks only while a player is registered, since
   * definitionListener is attached in registerPlayer2 like the others.
   */
  public final boolean addDefinitionListener(IHybridPlayer.OnNativePlayerInfoReadyListener paramOnNativePlayerInfoReadyListener)
  {
    return this.definitionListener.addListener2(paramOnNativePlayerInfoReadyListener);
  }
  
  public final boolean addPreprocessListener(IHybridPlayer.OnPreprocessListener paramOnPreprocessListener)
  {
    return this.preprocessListener.addListener2(paramOnPreprocessListener);
  }
  
  public final boolean addSeekListener(IHybridPlayer.OnSeekChangedListener paramOnSeekChangedListener)
  {
    return this.seekListener.addListener2(paramOnSeekChangedListener);
  }
  
  /**
   * Listeners added here hear nothing until attachSeekUi has given seekUiListener to a SeekHelper.
   */
  public final boolean addSeekUiListener(ViewEventListener paramViewEventListener)
  {
    return this.seekUiListener.addListener2(paramViewEventListener);
  }
  
  /**
   * Where a listener sits in this dispatcher's list decides whether it gets a chance to claim an
   * error in onError2, because that loop stops at the first listener that returns true.
   */
  public final boolean addStateListener(IHybridPlayer.OnStateChangedListener paramOnStateChangedListener)
  {
    return this.stateListener.addListener2(paramOnStateChangedListener);
  }
  
  public final boolean addVideoSizeListener(IHybridPlayer.OnVideoSizeChangedListener paramOnVideoSizeChangedListener)
  {
    return this.videoSizeListener.addListener2(paramOnVideoSizeChangedListener);
  }
  
  /**
   * Attaches the seek UI dispatcher to the SeekHelper. It does not depend on the registered
   * player, so unregisterPlayer2 does not undo it.
   */
  public final void attachSeekUi(SeekHelper paramSeekHelper)
  {
    paramSeekHelper.setSeekListener(this.seekUiListener);
  }
  
  /**
   * Switches the dispatchers over to a new player. Example: with A registered, registerPlayer2(B)
   * first clears A's eleven slots through unregisterPlayer2(A), then stores B and fills B's slots.
   * With A registered, calling registerPlayer2(A) again or registerPlayer2(null) changes nothing.
   */
  public final void registerPlayer2(IHybridPlayer paramIHybridPlayer)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("SdkDispatcher", "registerPlayer(" + paramIHybridPlayer + ") mPlayer=" + this.player);
    }
    // Skipping the same player avoids clearing and resetting its slots for nothing, and skipping
    // null keeps the current player attached.
    if ((this.player != paramIHybridPlayer) && (paramIHybridPlayer != null))
    {
      // Detaching first keeps the old player from calling into the shared dispatchers, so
      // listeners never hear two players at once. When no player was set, the null check inside
      // unregisterPlayer2 makes this a no-op.
      unregisterPlayer2(this.player);
      if (LogUtils.mIsDebug) {
        LogUtils.d("SdkDispatcher", "registerPlayer() new player=" + paramIHybridPlayer);
      }
      // The field is assigned before the setters because each setter call below goes through
      // this.player.
      this.player = paramIHybridPlayer;
      // Every player-facing dispatcher is attached except seekUiListener, whose events come from a
      // SeekHelper instead.
      this.player.setOnBitStreamChangedListener(this.bitStreamListener);
      this.player.setOnBufferChangedListener(this.bufferListener);
      this.player.setOnInfoListener(this.genericListener);
      this.player.setOnPlayNextListener(this.playNextListener);
      this.player.setOnSeekChangedListener(this.seekListener);
      this.player.setOnStateChangedListener(this.stateListener);
      this.player.setOnSubtitleUpdateListener(this.subtitleListener);
      this.player.setOnVideoSizeChangedListener(this.videoSizeListener);
      this.player.setOnCacheUpdateListener(this.cacheListener);
      this.player.setOnPreprocessListener(this.preprocessListener);
      this.player.setOnNativePlayerInfoReadyListener(this.definitionListener);
    }
  }
  
  /**
   * Detaches the dispatchers only from the player currently held. A call with any other player,
   * including a stale one, leaves the current wiring in place.
   */
  public final void unregisterPlayer2(IHybridPlayer paramIHybridPlayer)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("SdkDispatcher", "unregisterPlayer(" + paramIHybridPlayer + ") mPlayer=" + this.player);
    }
    // With no player set, unregisterPlayer2(null) fails this check and does nothing, which is what
    // lets registerPlayer2 call it before any player exists.
    if ((this.player == paramIHybridPlayer) && (this.player != null))
    {
      // Each slot filled in registerPlayer2 is reset to null, so the player holds no reference to
      // the dispatchers and, through them, to their listeners.
      this.player.setOnBitStreamChangedListener(null);
      this.player.setOnBufferChangedListener(null);
      this.player.setOnInfoListener(null);
      this.player.setOnPlayNextListener(null);
      this.player.setOnSeekChangedListener(null);
      this.player.setOnStateChangedListener(null);
      this.player.setOnSubtitleUpdateListener(null);
      this.player.setOnVideoSizeChangedListener(null);
      this.player.setOnCacheUpdateListener(null);
      this.player.setOnPreprocessListener(null);
      this.player.setOnNativePlayerInfoReadyListener(null);
      // Clearing the field lets a later registerPlayer2 with this same player pass the identity
      // check and attach it again.
      this.player = null;
    }
  }
}
