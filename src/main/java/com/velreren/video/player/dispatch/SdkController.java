/*
 * Controller behind the public player API. It owns one IHybridPlayer drawn on a MovieVideoView, a
 * DataProvider that loads video data, and an SdkDispatcher with which the player and the listeners
 * are registered. The constructor builds listeners that turn player, provider, buffer, seek and
 * definition events into StateDispatcher calls, and registers them together with the
 * PingbackSender. It then attaches the player and starts loading when configs were given. Public
 * calls set targetState before acting: the provider callback starts playback only when it is 1,
 * and handlePlaybackEnd stays silent when it is 3 or 4.
 */
package com.velreren.video.player.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.velreren.ads.AdInfo;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.QiyiVideoPlayer.StateDispatcher;
import com.velreren.video.player.ScreenMode;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.command.PlayerCommand;
import com.velreren.video.player.data.DataProvider;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.data.Provider;
import com.velreren.video.player.error.AuthError;
import com.velreren.video.player.error.DataError;
import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.MoviePlayer;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.player.project.ui.ViewEventListener;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.type.PlayerType2;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class SdkController {
	private static final String TAG = "PlayerSdk/SdkController";
	/**
	 * Event hub shared with DetachPlayerTask, which unregisters a released player through it.
	 */
	SdkDispatcher dispatcher;
	/**
	 * Current player. It is null after release2 until startAt, resume or play builds a new one,
	 * which is why most public methods check for null.
	 */
	IHybridPlayer player;
	private Provider videoProvider;
	/** 开放接口通知 */
	private StateDispatcher stateDispatcher;
	/**
	 * Set by onPlayingChanged. onPaused2 dispatches ad end only while this is true, then clears
	 * it, so each ad start is followed by at most one ad end.
	 */
	private boolean adDataComing;
	/**
	 * Requested state. It starts at 0 and becomes 1 in startAt, resume and play, 2 in pause, 3 in
	 * stop2 and release2, 4 at the end of release2, and 0 again when onSeeked fires.
	 */
	private int targetState;
	
	/**
	 * Makes handlePlaybackEnd report once per playback. onPrepared2 clears it.
	 */
	private boolean playbackEndHandled;
	
	/**
	 * Last position given to startAt, or -1 when there is none or after release2. It is read only
	 * by dumpState.
	 */
	private int targetPosition;
	
	/**
	 * Provider definitions that PlayerStrategy does not support. onDefinitionsReady merges them
	 * back into the native player's list, and release2 clears them.
	 */
	private List<Definition> bitStreamListExtra;
	
	private MovieVideoView videoView;
	private Context context;
	private final Handler handler;
	/**
	 * 视频历史回调接口
	 */
	private Provider.ProviderListener historyListener;

	private PingbackSender pingbackSender;
	public SdkController(Context context,MovieVideoView mvv, Bundle configs, StateDispatcher listener,
			ScreenMode mode) {
		this.targetState = 0;
		this.targetPosition = -1;
		this.bitStreamListExtra = new ArrayList();
		this.dispatcher = new SdkDispatcher();
		this.handler = new Handler(Looper.getMainLooper());
		this.historyListener = new Provider.ProviderListener() {
			@Override
			public final void onVideoLoaded(PlaybackInfo video) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder(
									"onHistoryReady: video=").append(video).append(", target state=").append(targetState).toString());
				}
				// With no player, as after release2, loaded data is dropped. Otherwise the player
				// is prepared and is started only when targetState is 1.
				if (player != null) {
					player.setVideo(video);
					player.prepareAsync();
					if (targetState == 1) {
						player.start();
					}
				}
			}
			@Override
			public final void onVideoError(PlaybackInfo video, String errorCode, String message) {
				if (stateDispatcher != null) {
					// Codes that PlayerUtils marks as limited are reported as AuthError and all
					// others as DataError; both carry the code and the message.
					if (PlayerUtils.isLimitedCode(errorCode)) {
						SdkController.this.stateDispatcher.dispatchError(video, new AuthError(new AuthResult(errorCode, message)));
					} else {
						SdkController.this.stateDispatcher.dispatchError(video, new DataError(new AuthResult(errorCode, message)));
					}
				}
			}
			@Override
			public final void onDefinitionsLoaded(List<Definition> definitions) {
				// For the system player the provider's list goes to the app unchanged. For other
				// players the list is handled only when it is not empty.
				if (SdkVersion.getCore().getPlayerType() == PlayerType2.SYSTEM_PLAYER) {
					if (stateDispatcher != null) {
						stateDispatcher.dispatchBitStreamListReady(definitions);
					}
				} else if (!AdInfo.isEmpty(definitions)) {
					Definition definition = getCurrentVideo().getDefinition();
					// When the current definition is supported, unsupported entries are saved and
					// nothing is dispatched here; onDefinitionsReady later merges them into the
					// native list. For example, definitions A, B and C with only B unsupported
					// leave [B] in bitStreamListExtra.
					if (PlayerStrategy.isDefinitionSupported(definition)) {
						bitStreamListExtra.clear();
						Definition bitStream;
						for (Definition bitStream2 : definitions) {
							bitStream = bitStream2;
							if (!PlayerStrategy.isDefinitionSupported(bitStream)) {
								bitStreamListExtra.add(bitStream);
							}
						}
						if (LogUtils.mIsDebug) {
							LogUtils.d(TAG,
									new StringBuilder(
											"onVrsBitStreamListReady, mBitStreamListExtra=").append(bitStreamListExtra).toString());
						}
						return;
					}
					if (stateDispatcher != null) {
						stateDispatcher.dispatchBitStreamListReady(definitions);
					}
				}
			}
			
			@Override
			public final void onHeadTailLoaded(int headTime, int tailTime) {
				if (stateDispatcher != null) {
					stateDispatcher.dispatchHeaderTailerInfoReady(headTime, tailTime);
				}
			}
			@Override
			public final void onDefinitionSelected(Definition definition) {
				if (stateDispatcher != null) {
					stateDispatcher.dispatchPlaybackBitStreamSelected(definition);
				}
			}
		};
		this.adDataComing = false;
		// Go by each dispatch call, not by the callback name. onAdEnded and onSeeked end playback,
		// onStopped2 reports start, onStarted2 reports prepared, onCompleted2 reports pause, and
		// onPlayingChanged and onPaused2 track the ad.
		this.playerStateListener = new IHybridPlayer.OnStateChangedListener() {
			@Override
			public final void onAdStarted(IHybridPlayer player) {
			}
			@Override
			public final void onAdEnded(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onStopped(player:")
									.append(player).append(")").toString());
				}
				// handlePlaybackEnd runs before dispatchMovieStop, so any preview completion
				// reaches the app ahead of the stop.
				SdkController.this.handlePlaybackEnd();
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchMovieStop();
				}
			}

			@Override
			public final void onStopped2(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onStarted(player:")
									.append(player).append(")").toString());
				}
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchMovieStart();
				}
			}

			@Override
			public final void onPrepared2(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onPreparing(player:")
									.append(player).append(")").toString());
				}
				// A new preparation re-arms handlePlaybackEnd for the coming playback.
				SdkController.this.playbackEndHandled = false;
			}

			@Override
			public final void onStarted2(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onPrepared(player:")
									.append(player).append(")").toString());
				}
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchPrepared();
				}
			}

			@Override
			public final void onCompleted2(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onPaused(player:")
									.append(player).append(")").toString());
				}
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchMoviePause();
				}
			}

			@Override
			public final boolean onError2(IHybridPlayer player, PlaybackInfo video, IDebugError detail) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onError(player:")
									.append(player).append(", error:").append(detail).append(", video:")
									.append(video).append(")").toString());
				}
				if (SdkController.this.stateDispatcher != null) {
					// The app listener's return value is passed back to the player; with no
					// listener the result is false.
					return SdkController.this.stateDispatcher.dispatchError(video, detail);
				}
				return false;
			}

			@Override
			public final void onSeeked(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onCompleted(")
									.append(player).append(")").toString());
				}
				// Resetting targetState to 0 makes handlePlaybackEnd treat this end as natural,
				// even after stop2 or release2 had set it to 3 or 4.
				SdkController.this.targetState = 0;
				SdkController.this.handlePlaybackEnd();
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchMovieComplete();
				}
			}


			

			@Override
			public final void onPlayingChanged(IHybridPlayer player, boolean play) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onAdStart(player:")
									.append(player).append(", dataComing:").append(play).append(")").toString());
				}
				// Ad start is dispatched only when play is true, but the flag is stored either way
				// so onPaused2 can check it.
				if (play && SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchAdStart();
				}
				SdkController.this.adDataComing = play;
			}

			@Override
			public final void onPaused2(IHybridPlayer player) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG,
							new StringBuilder("inner.onAdEnd(")
									.append(player).append(")").toString());
				}
				// Ad end is reported only after an ad start was seen, and the flag is cleared
				// afterwards.
				if (SdkController.this.stateDispatcher != null && SdkController.this.adDataComing) {
					SdkController.this.stateDispatcher.dispatchAdEnd();
				}
				SdkController.this.adDataComing = false;
			}
			
			
			
		};
		this.bufferListener = new IHybridPlayer.OnBufferChangedListener() {

			@Override
			public void onBufferStart2(IHybridPlayer player) {
				if (stateDispatcher != null) {
					stateDispatcher.dispatchBufferStart();
				}
			}

			@Override
			public void onBufferEnd2(IHybridPlayer player) {
				if (stateDispatcher != null) {
					stateDispatcher.dispatchBufferEnd();
				}
			}
		};
		
		this.positionListener = new IHybridPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged2(IHybridPlayer player, int width, int height) {
				if (stateDispatcher != null) {
					stateDispatcher.dispatchVideoSizeChange(width, height);
				}
			}
		};
		
		this.playbackListener = new IHybridPlayer.OnSeekChangedListener() {

			@Override
			public void onSeekStarted(IHybridPlayer player, int position) {
			}
			
			@Override
			public void onSeekCompleted(IHybridPlayer player, int position) {
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchSeekComplete();
				}
			}
		};
		this.videoChangeListener = new IHybridPlayer.OnPreprocessListener() {
			
			@Override
			public void onPreprocessFinished(IHybridPlayer player, PlaybackInfo oldVideo, AuthResult result) {
				// Preview info is sent only when the player type is 1 and the old video is
				// non-null. It uses that video's live flag and length.
				if (SdkController.this.stateDispatcher != null && oldVideo != null && MovieManager.getInstance().getCurrentPlayerType() == 1) {
					SdkController.this.stateDispatcher.dispatchPreviewInfoReady(oldVideo.isLive(), oldVideo.getLength());
				}
			}
			
			@Override
			public void onPreprocess(IHybridPlayer player, PlaybackInfo oldVideo) {
			}
		};
		
		this.bitStreamListener = new IHybridPlayer.OnNativePlayerInfoReadyListener() {
			
			@Override
			public void onDefinitionsReady(List<Definition> definitions, Definition selected) {
				// While a bit stream switch is in progress the native list is ignored. Otherwise
				// the list is filtered, merged with the saved unsupported extras, and dispatched
				// together with the selected definition.
				if (SdkController.this.stateDispatcher != null && !SdkController.this.player.isSwitchingBitStream()) {
					PlayerUtils.filterDefinitions(definitions, false, false);
					PlayerUtils.mergeDefinitions(definitions, SdkController.this.bitStreamListExtra);
					SdkController.this.stateDispatcher.dispatchBitStreamListReady(definitions);
					SdkController.this.stateDispatcher.dispatchPlaybackBitStreamSelected(selected);
				}
			}
			
			@Override
			public void onResolutionReady(int width, int height) {
				if (SdkController.this.stateDispatcher != null) {
					// The resolution is passed as the two arguments of
					// dispatchHeaderTailerInfoReady.
					SdkController.this.stateDispatcher.dispatchHeaderTailerInfoReady(width, height);
				}
			}
			
			@Override
			public void onBitStreamInfoReady(PreviewInfo.PreviewType type, int duration) {
				// Combines the live flag of the provider's current video with the player's
				// duration. Nothing is sent when there is no current video.
				if (stateDispatcher != null) {
					PlaybackInfo video = getCurrentVideo();
					if (video != null) {
						stateDispatcher.dispatchPreviewInfoReady(video.isLive(), duration);
					}
				}
			}
		};
		
		this.seekHelper = new SeekHelper(this);
		this.videoView = null;
		// Returns the player's ad countdown, or 0 when there is no player.
		this.countDownProvider = new ICountDownTimeProvider() {
			@Override
			public int getCountDownTime() {
				if (player != null) {
					return player.getAdCountDown();
				}
				return 0;
			}
		};
		new SeekListenerImpl();
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, new StringBuilder(
					"<init>: videoView=").append(mvv).append(
					", bundle=").append(configs).append(", state listener=")
					.append(listener).append(", initial screen mode=").append(
							mode).toString());
		}
		this.context = context;
		this.stateDispatcher = listener;
		SdkVersion.getCore();
		String platformCode = "2";
		SdkVersion.getCore();
		String platformName = "simple_sdk";
		String versionName = "";
		// The pingback sender comes from getInstance, is initialized here, and is then registered
		// as a provider, state, preprocess, seek UI and bit stream listener.
		this.pingbackSender = PingbackSender.getInstance();
		this.pingbackSender.initialize(this.context, platformCode, platformName, versionName);
		// Loading starts at the end of the constructor only if configs is non-null. Otherwise a
		// later playAt, play, startAt or resume call has to load.
		this.videoProvider = new DataProvider(this.context, configs);
		this.videoProvider.addListener(this.historyListener);
		this.videoProvider.addListener(this.pingbackSender);
		this.videoView = mvv;
		this.player = new MoviePlayer(this.videoView);
		this.dispatcher.addStateListener(this.playerStateListener);
		this.dispatcher.addStateListener(this.pingbackSender);
		this.dispatcher.addBufferListener(this.bufferListener);
		this.dispatcher.addPreprocessListener(this.pingbackSender);
		this.dispatcher.addPreprocessListener(this.videoChangeListener);
		this.dispatcher.addSeekUiListener(this.pingbackSender);
		this.dispatcher.addVideoSizeListener(this.positionListener);
		this.dispatcher.addSeekListener(this.playbackListener);
		this.dispatcher.addBitStreamListener(this.pingbackSender);
		// A finished switch hands the definition now playing on to the app.
		this.dispatcher.addBitStreamListener(new IHybridPlayer.OnBitStreamChangedListener() {
			@Override
			public void onBitStreamChanged(IHybridPlayer player, int fromBitStream, int toBitStream) {
			}

			@Override
			public void onBitStreamSwitched(IHybridPlayer player, int bitStream) {
				if (SdkController.this.stateDispatcher != null) {
					SdkController.this.stateDispatcher.dispatchPlaybackBitStreamSelected(Definition.get(bitStream));
				}
			}
		});
		this.dispatcher.addDefinitionListener(this.bitStreamListener);
		attachPlayer();
		this.dispatcher.attachSeekUi(this.seekHelper);
		if (configs != null) {
			this.videoProvider.startLoad();
		}
	}
	/**
	 * Registers the current player with the dispatcher. It is used for the first player and for
	 * each player rebuilt after release2.
	 */
	private void attachPlayer() {
		this.dispatcher.registerPlayer2(this.player);
	}
	public final PlaybackInfo getCurrentVideo() {
		if (this.videoProvider != null) {
			return this.videoProvider.getVideo();
		}
		return null;
	}
	/**
	 * Setting 2 before pausing means a later provider load prepares the player without starting
	 * it.
	 */
	public final void pause() {
		this.targetState = 2;
		if (this.player != null) {
			this.player.pause();
		}
	}
	/**
	 * Setting 3 first makes handlePlaybackEnd treat the end that follows as a user stop. The stop
	 * pingback is sent even when there is no player.
	 */
	public final void stop2() {
		this.targetState = 3;
		this.pingbackSender.onPlayerEvent2(PlayerCommand.PLAYER_STOP);
		if (this.player != null) {
			this.player.stop();
		}
	}
	/**
	 * Goes through SeekHelper, with the current position as the old value, so the seek listener
	 * sees the move as well as the player.
	 */
	public final void seekTo(int position) {
		if (this.player != null) {
			this.seekHelper.performSeekTo2(this.player.getCurrentPosition(), position);
		}
	}
	public final void startAt(int position) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, new StringBuilder(
					"start(").append(position).append(")").append(dumpState()).toString());
		}
		this.targetState = 1;
		// Kept only for dumpState. With an existing player, seekTo applies the position right
		// after start.
		this.targetPosition = position;
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, new StringBuilder(
					"start(").append(position).append(
							"); mPlayer = ").append(this.player).toString());
		}
		// After release2 the player reference is null, so a new player is made on the same view,
		// registered and the video reloaded; the history callback then prepares and starts,
		// because targetState is already 1.
		if (this.player == null) {
			this.player = new MoviePlayer(this.videoView);
			attachPlayer();
			this.videoProvider.startLoad();
		} else {
			this.player.start();
			this.player.seekTo(position);
		}
	}
	/**
	 * Allowed only while the movie is in playback and no ad is playing; otherwise it throws
	 * IllegalStateException. The video's definition and vid are updated before the switch.
	 */
	public final void switchBitStream2(int definition) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG,
					new StringBuilder("switchBitStream(").append(definition).append(")").toString());
		}
		if (this.player != null) {
			if (!this.player.isInPlaybackState() || this.player.isAdPlaying()) {
				throw new IllegalStateException(
						"You can only switch bit stream when movie has begun!");
			}
			PlaybackInfo video = this.player.getVideo();
			if (video != null) {
				video.setDefinition(Definition.get(definition));
				SparseArray<String> vidMap = video.getVidMap();
				String vid = video.getVid();
				// With a vid map, the entry for the new definition is used, and a missing entry
				// gives null. Without a map the current vid is kept.
				if (vidMap != null) {
					vid = vidMap.get(definition);
				}
				this.player.getVideo().setVid2(vid);
			}
			this.player.switchBitStream(definition);
		}
	}
	/**
	 * Works like startAt without a position: it requests state 1 and starts the player, or
	 * rebuilds the player and reloads if it was released.
	 */
	public final void resume() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "start()");
		}
		this.targetState = 1;
		if (this.player == null) {
			this.player = new MoviePlayer(this.videoView);
			attachPlayer();
			this.videoProvider.startLoad();
		} else {
			this.player.start();
		}
	}
	public final boolean isPlaying() {
		if (this.player != null) {
			return this.player.isPlaying();
		}
		return false;
	}
	/**
	 * Position, duration and cache percent each return -1 when there is no player; isPlaying
	 * returns false.
	 */
	public final int getCurrentPosition() {
		if (this.player != null) {
			return this.player.getCurrentPosition();
		}
		return -1;
	}
	public final int getDuration() {
		if (this.player != null) {
			return this.player.getDuration();
		}
		return -1;
	}
	public final int getCachePercent() {
		if (this.player != null) {
			return this.player.getCachePercent();
		}
		return -1;
	}
	public final ICountDownTimeProvider getCountDownTimeProvider() {
		return this.countDownProvider;
	}
	public final void release2() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG,
					new StringBuilder("release()").append(dumpState()).toString());
		}
		// The player, when present, is stopped and released whether or not playback was ever
		// requested; the provider is always released.
		if (this.player != null) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, new StringBuilder(
						"stop(true)").append(dumpState()).toString());
			}
			this.targetState = 3;
			this.targetPosition = -1;
			this.player.stop();
			// Release and the null reset happen now, but unregistering happens later through a
			// main-thread post. The posted task keeps its own reference to the old player.
			IHybridPlayer player = this.player;
			this.handler.post(new DetachPlayerTask(this,player));
			this.player.release();
			this.player = null;
		}
		// 4 is set even when no player existed, so a later end counts as a user stop unless
		// onSeeked resets the state first.
		this.targetState = 4;
		this.videoProvider.release();
		this.bitStreamListExtra.clear();
	}

	private String dumpState() {
		return new StringBuilder(" dump[").append(hashCode()).append(
				", mTarget=").append(this.targetState).append(", mTargetPosition=").append(this.targetPosition)
				.append(", mPlayer=").append(this.player).append(")").toString();
	}
	/**
	 * Gives the video and start position to the provider and loads. The player receives the video
	 * through the provider callback, which starts it only if targetState is already 1.
	 */
	public final void playAt(PlaybackInfo video,int startpos) {
			this.videoProvider.setVideo(video,startpos);
			this.videoProvider.startLoad();
	}
	/**
	 * Stops the current player or builds a new one, requests state 1, then gives the video to both
	 * the provider and the player and clears the next video.
	 */
	public final void play(PlaybackInfo video) {
		if (this.player != null) {
			this.player.stop();
		} else {
			// After release2 a new player is made on the same view and registered.
			this.player = new MoviePlayer(this.videoView);
			attachPlayer();
		}
		this.targetState = 1;
		this.videoProvider.loadVideo(video);
		this.player.setVideo(video);
		this.player.setNextVideo(null);
	}
	public final void setDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
		if (this.player != null) {
			this.player.changeDisplayMode(mode);
		}
	}

	/**
	 * Returns early when the end was already handled or targetState is 3 or 4. Otherwise it marks
	 * the end handled, even if no video is found. It dispatches preview completion only for a live
	 * video while no bit stream switch is under way and the surface is not destroyed. For example,
	 * after stop2 sets 3 nothing is marked, so a later natural end can still report.
	 */
	void handlePlaybackEnd() {
		if (this.playbackEndHandled) {
			if (LogUtils.mIsDebug) {
				LogUtils.w(TAG, "handlePlaybackEnd: already handled");
			}
			return;
		}
		boolean isUserStop;
		if (this.targetState == 3 || this.targetState == 4) {
			isUserStop = true;
		} else {
			isUserStop = false;
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, new StringBuilder(
					"isUserStop() return ").append(isUserStop).append(", ").append(dumpState()).toString());
		}
		if (isUserStop) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "handlePlaybackEnd: user stop");
			}
			return;
		}
		this.playbackEndHandled = true;
		PlaybackInfo video = getCurrentVideo();
		if (video == null) {
			if (LogUtils.mIsDebug) {
				LogUtils.w(TAG, "handlePlaybackEnd: video is null");
			}
			return;
		}
		boolean isSwitchingBitStream;
		boolean isSurfaceDestroyed;
		if (this.player == null || !this.player.isSwitchingBitStream()) {
			isSwitchingBitStream = false;
		} else {
			isSwitchingBitStream = true;
		}
		if (this.player == null || !this.player.isSurfaceDestroyed()) {
			isSurfaceDestroyed = false;
		} else {
			isSurfaceDestroyed = true;
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG,
					new StringBuilder("handlePlaybackEnd: isPreview=").append(video.isLive())
							.append(", isSwitchingBitStream = ").append(isSwitchingBitStream).append(
									", isSurfaceDestroyed = ").append(isSurfaceDestroyed).toString());
		}
		if (video.isLive() && !isSwitchingBitStream && !isSurfaceDestroyed && this.stateDispatcher != null) {
			this.stateDispatcher.dispatchPreviewCompleted();
		}
	}
	private IHybridPlayer.OnStateChangedListener playerStateListener;
	private IHybridPlayer.OnNativePlayerInfoReadyListener bitStreamListener;
	private IHybridPlayer.OnBufferChangedListener bufferListener;
	private IHybridPlayer.OnVideoSizeChangedListener positionListener;
	private IHybridPlayer.OnSeekChangedListener playbackListener;
	private IHybridPlayer.OnPreprocessListener videoChangeListener;
	
	private SeekHelper seekHelper;
	
	private ICountDownTimeProvider countDownProvider;
	
	/**
	 * Seek view listener: deselecting a view at a position seeks the controller's player there,
	 * and selecting does nothing.
	 */
	class SeekListenerImpl implements ViewEventListener{
		private SdkController mSdkController = SdkController.this;
		@Override
		public void onViewSelected(View view, int position) {
			
		}

		@Override
		public void onViewDeselected(View view, int position) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG,
						new StringBuilder(
								"onSeekEnd(").append(view).append(", ").append(position).append(")").toString());
			}
			if (this.mSdkController.player != null) {
				this.mSdkController.player.seekTo(position);
			}
		}

	}
}
