/*
 * Wraps one Android MediaPlayer for one video and tracks two states: the state the player is
 * actually in and the state the caller last asked for. Callers can request start, pause or seek at
 * any time, and each request is applied once the player is ready. setDataSource plus setDisplay
 * (or prepareAsync) builds a fresh MediaPlayer and prepares it asynchronously. onPrepared applies
 * a pending seek, fixes the surface buffer to the video size and tries to start. Playback begins
 * when the size given to setDisplaySize matches the video size, or when a delayed start message on
 * the main-looper handler fires, whichever comes first. MediaPlayer events are passed to a single
 * PlayerListener, and the requested seek position is reported until the seek completes.
 */
package com.velreren.video.player.player.ad;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.velreren.video.player.error.IDebugError;
import com.velreren.video.player.error.SystemPlayerError;
import com.velreren.video.player.support.SectionTimer;
import com.velreren.video.utils.LogUtils;

import java.io.IOException;

public final class CorePlayer
{
	/**
	 * Callbacks for the owner of this player; every one receives this CorePlayer as its first
	 * argument.
	 */
	public interface PlayerListener
	{
		void onPrepared(CorePlayer player);

		void onStart(CorePlayer player);

		void onPause(CorePlayer player);

		void onCompletion(CorePlayer player);

		void onRelease(CorePlayer player);

		/**
		 * pos is what getCurrentPosition returns just before the seek is sent, so it may be an
		 * earlier seek target that has not finished yet.
		 */
		void onSeekStart(CorePlayer player,
				int pos);

		/**
		 * pos is the player's real position after the seek when in a playback state, otherwise the
		 * requested target.
		 */
		void onSeekComplete(CorePlayer player,
				int pos);

		void onBufferingStart(CorePlayer player);

		void onBufferingEnd(CorePlayer player);

		void onBufferingUpdate(CorePlayer player,
				int pec);

		void onVideoSizeChanged(CorePlayer player,
				int width,
				int height);

		/**
		 * Reported right after the surface holder's fixed size is set to the video size.
		 */
		void onSurfaceSizeChanged(CorePlayer player,
				int width,
				int height);

		boolean onError(CorePlayer player,
				IDebugError error);
	}

	/**
	 * currentState follows the MediaPlayer's lifecycle. targetState holds what the caller last
	 * asked for (IDLE, STARTED or PAUSED), or COMPLETED or ERROR when set by callbacks.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_STARTED = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	/**
	 * The only message code the handler acts on: the delayed fallback start.
	 */
	private static final int HANDLE_START = 0;
	/**
	 * Object's identity hash keeps the log lines of several instances apart.
	 */
	final String tag = "CorePlayer[" + Integer.toHexString(super.hashCode()) + "]";
	private int currentState = STATE_IDLE;
	/**
	 * Package-private because the handler reads it when deciding whether the delayed start should
	 * still play.
	 */
	int targetState = STATE_IDLE;
	private SurfaceHolder surfaceHolder;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Display size passed in through setDisplaySize; startIfCheckPass compares it with the video
	 * size, and a full release sets it to -1.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	private String uri;
	private PlayerListener listener;
	private MediaPlayer mediaPlayer;
	/**
	 * When true, a seek is sent as soon as the player is PREPARED; when false, it waits in
	 * seekWhenPrepared until playback has started.
	 */
	private boolean canSeekBeforeStart = true;
	private boolean filterInvalidPosition;
	/**
	 * Target of the seek in flight, or -1; getCurrentPosition reports it instead of the real
	 * position while it is set.
	 */
	private int seekTargetPos;
	/**
	 * Seek not yet sent to the MediaPlayer, or -1.
	 */
	private int seekWhenPrepared;
	private SectionTimer sectionTimer = new SectionTimer(tag);
	/**
	 * Last position handed out, used to hold the position steady against backward jumps when
	 * filtering is on.
	 */
	private int lastAvailablePos;
	private int cachePercent;
	private boolean buffering;
	private int duration;

	/**
	 * Runs on the main looper. It plays on HANDLE_START only if targetState is still STARTED, so a
	 * pause or completion in the meantime cancels the delayed start.
	 */
	Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "mHandler.handleMessage(" + msg + ")");
			}

			switch (msg.what)
			{
				case HANDLE_START:
				{
					// Clears any further queued copies so the start runs only once.
					handler.removeMessages(HANDLE_START);
					if (targetState == STATE_STARTED)
					{
						startPlay();
					}

					break;
				}
				default:
				{
					// IGNORE
				}
			}
		}
	};

	private OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener()
	{
		@Override
		public void onVideoSizeChanged(MediaPlayer mp,
				int width,
				int height)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onVideoSizeChanged(" + mp + ", " + width + "," + height + ") " + (mp == null ? null : mp.getVideoWidth() + ", " + mp.getVideoHeight()));
			}

			// The player's own getters are preferred when non-zero; otherwise the callback
			// arguments are used.
			if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0)
			{
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
			}
			else
			{
				videoWidth = width;
				videoHeight = height;
			}

			// The surface is resized first, then a start is tried, because the display size may
			// now match the new video size.
			adjustSurfaceSize();
			startIfCheckPass();

			if (listener != null)
			{
				listener.onVideoSizeChanged(CorePlayer.this, videoWidth, videoHeight);
			}
		}
	};

	private OnInfoListener infoListener = new OnInfoListener()
	{
		@Override
		public boolean onInfo(MediaPlayer mp,
				int what,
				int extra)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onInfo(" + mp + ", " + what + "," + extra + ")");
			}

			// Becomes true only when a buffering start or end was handed to a listener; every
			// other info code is reported as unhandled.
			boolean rt = false;

			switch (what)
			{
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				{
					buffering = true;

					if (listener != null)
					{
						listener.onBufferingStart(CorePlayer.this);
						rt = true;
					}

					break;
				}
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				{
					buffering = false;

					if (listener != null)
					{
						listener.onBufferingEnd(CorePlayer.this);
						rt = true;
					}

					break;
				}
				default:
				{
					// IGNORE
				}
			}

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onInfo() handle=" + rt);
			}

			return rt;
		}
	};

	private OnSeekCompleteListener seekCompleteListener = new OnSeekCompleteListener()
	{
		@Override
		public void onSeekComplete(MediaPlayer mp)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onSeekComplete(" + mp + ")" + dumpState());
			}

			// Outside a playback state the player cannot be queried, so the requested target is
			// used. Clearing seekTargetPos makes getCurrentPosition read the player again.
			int pos = isInPlaybackState() ? mediaPlayer.getCurrentPosition() : seekTargetPos;
			seekTargetPos = -1;

			// Starts the filter again from where the seek landed. Example: playing at 50000, seek
			// to 10000 lands at 9800, so a later real value of 9900 is accepted instead of being
			// held at 50000.
			lastAvailablePos = pos;

			if (listener != null)
			{
				listener.onSeekComplete(CorePlayer.this, pos);
			}

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onSeekComplete() real pos=" + pos);
			}
		}
	};

	private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener()
	{
		@Override
		public void onBufferingUpdate(MediaPlayer mp,
				int percent)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onBufferingUpdate(" + mp + ", " + percent + ")");
			}

			// Stored for getCachePercent; release resets it to 0.
			cachePercent = percent;

			if (listener != null)
			{
				listener.onBufferingUpdate(CorePlayer.this, percent);
			}
		}
	};

	private OnPreparedListener preparedListener = new OnPreparedListener()
	{
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onPrepared()" + dumpState() + (mp == null ? null : mp.getVideoWidth() + ", " + mp.getVideoHeight()));
			}

			// Set before the listener runs, so a start or seekTo called from onPrepared sees a
			// usable state.
			currentState = STATE_PREPARED;

			if (listener != null)
			{
				listener.onPrepared(CorePlayer.this);
			}

			// The video size may already be known here, before any size-changed callback arrives.
			if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0)
			{
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
			}

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onPrepared() mCanSeekBeforeStart=" + canSeekBeforeStart + ", " + dumpState());
			}

			// A seek requested while preparing is sent now. When canSeekBeforeStart is false,
			// startPlay sends it instead, since seekTo would only store it again.
			if (canSeekBeforeStart && seekWhenPrepared >= 0)
			{
				seekTo(seekWhenPrepared);
			}

			// The order is: resize, arm the 3000 ms fallback, then try an immediate start. A
			// successful immediate start removes the fallback message.
			adjustSurfaceSize();
			startDelayStart();
			startIfCheckPass();
		}
	};

	private OnCompletionListener completionListener = new OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onCompletion()" + dumpState());
			}

			// Set even outside a playback state so a pending delayed start no longer plays.
			targetState = STATE_COMPLETED;

			// The listener hears onCompletion only once per completion.
			if (isInPlaybackState() && currentState != STATE_COMPLETED)
			{
				currentState = STATE_COMPLETED;

				if (listener != null)
				{
					listener.onCompletion(CorePlayer.this);
				}
			}

		}
	};

	private OnErrorListener errorListener = new OnErrorListener()
	{
		@Override
		public boolean onError(MediaPlayer mp,
				int what,
				int extra)
		{
			LogUtils.e(tag, "onError(" + mp + ", " + what + "," + extra + ")" + dumpState());

			// With the state set to ERROR first, release skips MediaPlayer.stop and does not send
			// onRelease. release(false) keeps the uri and sizes.
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			release(false);

			boolean rt = false;

			if (listener != null)
			{
				// The error carries the MediaPlayer's what and extra codes together with the uri.
				rt = listener.onError(CorePlayer.this, new SystemPlayerError(what, extra, uri));
			}

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "onError() handle=" + rt);
			}

			return false;
		}
	};

	/**
	 * A non-null holder starts preparing at once if a uri is already set. A null holder only drops
	 * the reference and leaves the current player running.
	 */
	public void setDisplay(SurfaceHolder holder)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "setDisplay(" + holder + ")" + dumpState());
		}

		surfaceHolder = holder;

		if (surfaceHolder != null)
		{
			doPrepareAsync();
		}
	}

	/**
	 * If start was requested and this size equals the video size, playback starts right away.
	 */
	public void setDisplaySize(int width,
			int height)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "setDisplaySize(" + width + ", " + height + ")" + dumpState());
		}

		surfaceWidth = width;
		surfaceHeight = height;
		startIfCheckPass();
	}

	/**
	 * Only stores the uri; preparing happens in setDisplay or prepareAsync.
	 */
	public void setDataSource(String uri)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "setDataSource(" + uri + ")" + dumpState());
		}

		this.uri = uri;
	}

	public void setListener(PlayerListener listener)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "setListener(" + listener + ")" + dumpState());
		}

		this.listener = listener;
	}

	public void setCanSeekBeforeStart(boolean canSeekBeforeStart)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "setCanSeekBeforeStart(" + canSeekBeforeStart + ")" + dumpState());
		}

		this.canSeekBeforeStart = canSeekBeforeStart;
	}

	/**
	 * Turns filtering on for good; nothing turns it off again.
	 */
	public void setFilterInvalidPosition()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "setFilterInvalidPosition(true)" + dumpState());
		}

		this.filterInvalidPosition = true;
	}

	/**
	 * Clears both states and all pending seeks before preparing, so a seekTo made before this call
	 * is discarded.
	 */
	public void prepareAsync()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "prepareAsync()" + dumpState());
		}

		currentState = STATE_IDLE;
		targetState = STATE_IDLE;
		seekWhenPrepared = -1;
		seekTargetPos = -1;
		lastAvailablePos = -1;
		doPrepareAsync();
	}

	/**
	 * Returns quietly until both uri and holder exist, so setDataSource and setDisplay can be
	 * called in either order.
	 */
	private void doPrepareAsync()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "doPrepareAsync()" + dumpState());
		}

		if (uri == null || surfaceHolder == null)
		{
			return;
		}

		// Frees any previous MediaPlayer while keeping the uri, sizes and pending seek.
		release(false);

		try
		{
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "doPrepareAsync() mMediaPlayer.setDataSource(" + uri + ")");
			}

			mediaPlayer.setDataSource(uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);

			// don't call prepare, it's blocking operation
			mediaPlayer.prepareAsync();
			// Stays PREPARING until onPrepared. Seeks made meanwhile are stored, and a start waits
			// for onPrepared.
			currentState = STATE_PREPARING;

			return;
		}
		catch (IllegalArgumentException ex)
		{
			LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
		}
		catch (SecurityException ex)
		{
			LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
		}
		catch (IllegalStateException ex)
		{
			LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
		}
		catch (IOException ex)
		{
			LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
		}
		catch (Exception ex)
		{
			LogUtils.e(tag, "openVideo() fail! " + dumpState(), ex);
		}

		// Any failure goes through the error path, which releases the partly built player and
		// reports MEDIA_ERROR_UNKNOWN with extra 0.
		errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	}

	/**
	 * Starts only when the display size equals the video size and a start is wanted. Example: a
	 * 1280x720 video on a 1280x720 display starts now; on 1920x1080 it waits for the delayed
	 * start.
	 */
	private void startIfCheckPass()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "startIfCheckPass()" + dumpState());
		}

		if (surfaceWidth == videoWidth && surfaceHeight == videoHeight)
		{
			if (targetState == STATE_STARTED && currentState != STATE_STARTED)
			{
				handler.removeMessages(HANDLE_START);
				startPlay();
			}
		}
	}

	/**
	 * Records the request and plays now unless the fallback message is pending. If the player is
	 * not prepared yet, startPlay does nothing and onPrepared acts on targetState.
	 */
	public void start()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "start()" + dumpState());
		}

		targetState = STATE_STARTED;

		if (!handler.hasMessages(HANDLE_START))
		{
			startPlay();
		}
		else
		{
			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "start() will wait for has delayed starting message.");
			}
		}
	}

	/**
	 * Package-private for the handler. It calls MediaPlayer.start every time it runs in a playback
	 * state, but onStart is sent only when the state changes.
	 */
	void startPlay()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "startPlay()" + dumpState());
		}

		if (isInPlaybackState())
		{
			handler.removeMessages(HANDLE_START);
			sectionTimer.begin("mMediaPlayer.start()");
			mediaPlayer.start();
			sectionTimer.end();

			if (currentState != STATE_STARTED)
			{
				currentState = STATE_STARTED;

				if (listener != null)
				{
					listener.onStart(CorePlayer.this);
				}
			}

			// Applies a seek deferred because canSeekBeforeStart was false and the player was only
			// PREPARED; sent once the state is STARTED, else seekTo would defer it again.
			if (seekWhenPrepared >= 0)
			{// 容错处理
				seekTo(seekWhenPrepared);
			}
		}
	}

	public void seekTo(int msec)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "seekTo(" + msec + ")" + dumpState());
		}

		// Example: canSeekBeforeStart is false, state is PREPARED, and seekTo(30000) stores 30000;
		// startPlay sends it once the state is STARTED.
		if (isInPlaybackState() && (canSeekBeforeStart || currentState != STATE_PREPARED))
		{
			if (listener != null)
			{
				listener.onSeekStart(CorePlayer.this, getCurrentPosition());
			}

			sectionTimer.begin("mMediaPlayer.seekTo()");
			mediaPlayer.seekTo(msec);
			sectionTimer.end();
			seekWhenPrepared = -1;
		}
		else
		{
			seekWhenPrepared = msec;
		}

		// Set in both branches, so the requested position is reported until onSeekComplete clears
		// it.
		seekTargetPos = msec;
	}

	/**
	 * The target is recorded even when nothing is playing, so a pending delayed start is
	 * suppressed. onPause is sent only if the MediaPlayer was really playing.
	 */
	public void pause()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "pause()" + dumpState());
		}

		targetState = STATE_PAUSED;

		if (isInPlaybackState())
		{
			sectionTimer.begin("mMediaPlayer.isPlaying()");
			boolean isPlaying = mediaPlayer.isPlaying();
			sectionTimer.end();

			if (isPlaying)
			{
				sectionTimer.begin("mMediaPlayer.pause()");
				mediaPlayer.pause();
				sectionTimer.end();

				if (currentState != STATE_PAUSED)
				{
					currentState = STATE_PAUSED;

					if (listener != null)
					{
						listener.onPause(CorePlayer.this);
					}
				}
			}
		}
	}

	/**
	 * Full reset: the uri, sizes and seeks are cleared, so setDataSource must be called again
	 * before the next play.
	 */
	public void stop()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "stop()" + dumpState());
		}

		release(true);
	}

	/**
	 * With resetToBegin false, the uri, sizes, pending seeks and target state survive; the
	 * re-prepare and error paths use this.
	 */
	private void release(boolean resetToBegin)
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "release(" + resetToBegin + ")" + dumpState());
		}

		duration = -1;
		cachePercent = 0;
		// Drops the delayed start, along with any other queued handler message.
		handler.removeCallbacksAndMessages(null);

		if (resetToBegin)
		{
			seekTargetPos = -1;
			seekWhenPrepared = -1;
			lastAvailablePos = -1;
			videoWidth = -1;
			videoHeight = -1;
			surfaceWidth = -1;
			surfaceHeight = -1;
			uri = null;
			targetState = STATE_IDLE;
		}

		// MediaPlayer.stop is called only in states where the player has been prepared.
		if (isInPlaybackState())
		{
			sectionTimer.begin("mMediaPlayer.stop()");
			mediaPlayer.stop();
			sectionTimer.end();
		}

		if (mediaPlayer != null)
		{
			sectionTimer.begin("mMediaPlayer.release()");
			mediaPlayer.release();
			sectionTimer.end();
			mediaPlayer = null;
		}

		// Closes an open buffering period so the listener is not left waiting for onBufferingEnd.
		if (buffering)
		{
			buffering = false;

			if (listener != null)
			{
				listener.onBufferingEnd(this);
			}
		}

		// onRelease is sent once per active player, never after an error and never when the player
		// is already idle.
		if (currentState != STATE_IDLE && currentState != STATE_ERROR)
		{
			currentState = STATE_IDLE;

			if (listener != null)
			{
				listener.onRelease(CorePlayer.this);
			}
		}
	}

	/**
	 * PREPARED, STARTED, PAUSED and COMPLETED count as playback states, and only while a
	 * MediaPlayer exists.
	 */
	public synchronized boolean isInPlaybackState()
	{
		boolean rt = mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;

		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "isInPlaybackState() return " + rt);
		}

		return rt;
	}

	/**
	 * Priority order: the seek in flight, then the pending seek, then the real position. Returns 0
	 * when none of these applies.
	 */
	public int getCurrentPosition()
	{
		int pos = 0;

		if (seekTargetPos >= 0)
		{
			pos = seekTargetPos;
		}
		else if (seekWhenPrepared >= 0)
		{
			pos = seekWhenPrepared;
		}
		else if (isInPlaybackState())
		{
			sectionTimer.begin("mMediaPlayer.getCurrentPosition()");
			int realPos = mediaPlayer.getCurrentPosition();
			sectionTimer.end();

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "getAvaliablePos() real=" + realPos + ", mLastAvaliablePos=" + lastAvailablePos + ", mFilterInvalidPosition=" + filterInvalidPosition);
			}

			// When filtering is on, a position behind the last valid one is ignored.
			pos = (!filterInvalidPosition || lastAvailablePos <= 0 || realPos >= lastAvailablePos) ? realPos : lastAvailablePos;
			// Example with filtering on: last value 5000 and a real value of 4800 returns 5000; a
			// real value of 5200 returns and stores 5200. While the last value is 0 or less, any
			// real value passes.
			lastAvailablePos = pos;

			if (LogUtils.mIsDebug)
			{
				LogUtils.d(tag, "getAvaliablePos() return " + lastAvailablePos);
			}
		}

		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "getCurrentPosition() mSeekTargetPos=" + seekTargetPos + ", mSeekWhenPrepared=" + seekWhenPrepared + ", return " + pos);
		}

		return pos;
	}

	/**
	 * Returns -1 outside a playback state; otherwise refreshes the cached duration from the
	 * player.
	 */
	public int getDuration()
	{
		int rt = -1;

		if (isInPlaybackState())
		{
			sectionTimer.begin("mMediaPlayer.getDuration()");
			duration = mediaPlayer.getDuration();
			sectionTimer.end();
			rt = duration;
		}

		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "getDuration() return " + rt + dumpState());
		}

		return rt;
	}

	public int getCachePercent()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "getCachePecent() return " + cachePercent);
		}

		return cachePercent;
	}

	/**
	 * Logging aid that lists every field.
	 */
	private String dumpState()
	{
		return " dump[" + super.hashCode() + "](mCurrentState=" + currentState + ", mTargetState=" + targetState + ", mCanSeekBeforeStart=" + canSeekBeforeStart + ", mFilterInvalidPosition=" + filterInvalidPosition
				+ ", mVideoWidth=" + videoWidth + ", mVideoHeight=" + videoHeight + ", mSurfaceWidth=" + surfaceWidth + ", mSurfaceHeight=" + surfaceHeight + ", mSeekTargetPos=" + seekTargetPos + ", mSeekWhenPrepared=" + seekWhenPrepared
				+ ", mLastAvaliablePos=" + lastAvailablePos + ", mCachePercent=" + cachePercent + ", mDuration=" + duration + ", mMediaPlayer=" + mediaPlayer + ", mSurfaceHolder=" + surfaceHolder + ", mListener=" + listener
				+ ", mBuffering=" + buffering + ", mUri=" + uri + ")";
	}

	private void adjustSurfaceSize()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "adjustSurfaceSize()" + dumpState());
		}

		// Skipped while either video dimension is still 0.
		if (surfaceHolder != null && videoWidth != 0 && videoHeight != 0)
		{
			surfaceHolder.setFixedSize(videoWidth, videoHeight);

			if (listener != null)
			{
				listener.onSurfaceSizeChanged(CorePlayer.this, videoWidth, videoHeight);
			}
		}
	}

	/**
	 * Arms the fallback start only when a start is wanted, has not happened yet and the player can
	 * play.
	 */
	private void startDelayStart()
	{
		if (LogUtils.mIsDebug)
		{
			LogUtils.d(tag, "startDelayStart()" + dumpState());
		}

		if (targetState == STATE_STARTED && currentState != STATE_STARTED && isInPlaybackState())
		{
			// 防止调用多次
			handler.removeMessages(HANDLE_START);
			// Start anyway after 3 seconds if the size check has not started playback yet.
			handler.sendEmptyMessageDelayed(HANDLE_START, 3000);
		}
	}
}
