/*
 * Plays the ads of one AdInfo in sequence on a CorePlayer, then hands control back to the
 * AndroidPlayerAdapter. prepareAsync selects the first item and prepares it under a watchdog. Core
 * callbacks then drive the sequence: onPrepared notifies the adapter once, and onStart reports the
 * ad start and begins quartile polling through AdPlayerHandler. onCompletion and onError add the
 * item's duration to completedPlayTime, then move to the next item or stop. Stopping reports
 * quartiles not yet reached and sends pingbacks; when the adapter's target state asks for it, it
 * also starts the main video.
 */
package com.velreren.video.player.player.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.velreren.video.player.error.IDebugError;
import com.velreren.video.utils.LogUtils;

public final class AdPlayer
{
	/**
	 * Package-visible so AdPlayerHandler can read the position and duration while polling.
	 */
	CorePlayer corePlayer;

	private AdInfo adList;

	/**
	 * -1 means no item is selected; moveToNext moves it through 0 to size-1.
	 */
	private int adIndex = -1;

	/**
	 * Set by prepareAsync once an item exists and cleared by stopInner; it makes a second prepare
	 * and a repeated stop return early.
	 */
	private boolean started;

	/**
	 * Counts onPrepared calls in one run. Only the first reaches the adapter, and onStart uses a
	 * count above 1 to end the buffering begun when switching items.
	 */
	private int preparedCount;

	/**
	 * True from prepare or start until completion, error or release; logAdPingbackProgress reports
	 * nothing while it is false.
	 */
	private boolean inPlayState;

	/**
	 * Sum of the durations of items that finished or failed; it is added to the current position
	 * for the countdown.
	 */
	private int completedPlayTime = 0;

	private AdPlayerListener listener;

	AdObserver observer;

	private PlayerHolder holder = new PlayerHolder(this);

	/**
	 * The watchdog reaches this player only through the holder, to release it and raise an error
	 * on timeout.
	 */
	private AdWatchDog watchDog = new AdWatchDog(this.holder);

	/**
	 * Last quartile reported for the current item; releaseInner resets it to Q0 for the next item.
	 */
	Quartile quartile = Quartile.Q0;

	public AdPlayer(AdInfo adInfo, AdObserver observer, AdPlayerListener listener)
	{
		this.adList = adInfo;
		this.observer = observer;
		this.listener = listener;

		this.corePlayer = new CorePlayer();
		this.corePlayer.setListener(this.coreListener);
		this.corePlayer.setFilterInvalidPosition();

		this.inPlayState = false;
	}

	public final void setDisplay(SurfaceHolder surfaceHolder)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "setDisplay(" + surfaceHolder + ")"
					+ dump());

		this.corePlayer.setDisplay(surfaceHolder);
	}

	public final void setDisplaySize(int width, int height)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "setDisplaySize(" + width + ", " + height
					+ ")" + dump());
		if (this.corePlayer != null)
			this.corePlayer.setDisplaySize(width, height);
	}

	final AdItem getCurrent()
	{
		AdItem curItem = null;

		// Returns null when the index is out of range, including -1 before prepareAsync has
		// selected an item.
		if (this.adIndex >= 0 && this.adIndex < this.adList.size())
		{
			curItem = this.adList.getItem(this.adIndex);
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "getCurrent() return " + curItem);

		return curItem;
	}

	private boolean moveToNext()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "moveToNext() mAdIndex=" + this.adIndex);

		boolean ret;
		// From -1 the index goes to 0 when the list has items; from i it goes to i+1 while that
		// stays in range. With 3 items, index 2 returns false and stays 2.
		if (this.adIndex < 0 && this.adList != null
				&& this.adList.size() > 0)
		{
			this.adIndex = 0;
			ret = true;
		} else if (this.adIndex >= 0
				&& this.adIndex < this.adList.size() - 1)
		{
			this.adIndex += 1;
			ret = true;
		} else
		{
			ret = false;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "moveToNext() return " + ret);

		return ret;
	}

	public final void prepareAsync()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "prepareAsync()" + dump());

		// A call during an active run does nothing; a null or empty list returns before started is
		// set.
		if (this.started)
			return;

		this.inPlayState = false;
		this.preparedCount = 0;
		this.adIndex = -1;

		if (!(moveToNext()))
		{
			return;
		}

		this.started = true;
		this.corePlayer.setDataSource(getCurrent().getUrl());
		this.corePlayer.prepareAsync();
		// The timeout fires after 5000 ms unless onPrepared or releaseInner cancels it first.
		this.watchDog.startMonitor();
	}

	public final void start()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "start()" + dump());

		this.corePlayer.start();
	}

	private void releaseInner()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "releaseInner()" + dump());

		this.quartile = Quartile.Q0;
		// Removing all messages ends the self-reposting quartile poll, and the watchdog call
		// cancels a pending prepare timeout.
		this.handler.removeCallbacksAndMessages(null);
		this.watchDog.onTaskSucceeded();
		this.corePlayer.stop();
		this.inPlayState = false;
	}

	public final int getAdCountDown()
	{
		// For example, a total of 45000, a finished first item of 15000 and a position of 5000
		// give (45000-20000)/1000 = 25. The result is 0 once played time reaches the total.
		int t2 = this.completedPlayTime
				+ this.corePlayer.getCurrentPosition();
		int countDown = 0;
		if (this.adList.getTotalDuration() > t2)
		{
			countDown = (this.adList.getTotalDuration() - t2) / 1000;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "getAdCountDown() return " + countDown);

		return countDown;
	}

	public final void stop()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "stop()" + dump());

		stopInner(true);
	}

	private void stopInner(boolean silent)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "stop(" + silent + ")" + dump());

		if (!(this.started))
			return;

		// Cleared before reporting, so any further stopInner returns early until prepareAsync
		// starts a new run.
		this.started = false;

		// Reports for any remaining quartiles are made before onAdStop, and only then is the
		// player released.
		logAdPingbackProgress();
		this.observer.onAdStop();

		releaseInner();
		// stop() passes true, so an explicit stop never notifies the adapter; only the last item
		// finishing or failing does.
		if ((silent) || (this.listener == null))
			return;

		AndroidPlayerAdapter adapter = this.listener.player;
		if (LogUtils.mIsDebug)
			LogUtils.d(adapter.logTag, "onStopped(" + this + ")"
					+ adapter.describeState());

		adapter.notifyStateAdStopped2();
		// the ads are done: start and pause reach the video player again
		adapter.mAdPlayer = null;

		// states 6 and 7 continue with the main video once the ads are done
		int state = adapter.mTargetState.get();
		if (state == 6 || state == 7)
		{
			adapter.mSwitchingFromAd = true;
			adapter.notifyBufferStart2();
			String url = adapter.getCachedVideoUrl();
			// Without a cached URL, the prepare runs on a new thread named async-prepare;
			// otherwise the main video starts here directly.
			if (TextUtils.isEmpty(url))
			{
				new Thread(adapter.prepareCallback, "async-prepare").start();
				return;
			}
			adapter.startVideoPlayer2(url);
		}
	}

	private String dump()
	{
		return " dump(mCorePlayer=" + this.corePlayer + ", mAdList="
				+ this.adList + ", mAdIndex=" + this.adIndex
				+ ", mPreparedCount=" + this.preparedCount + ", mStart="
				+ this.started + ", mIsInPlayState=" + this.inPlayState
				+ ", mCompletedPlayTime=" + this.completedPlayTime
				+ ", mListener=" + this.listener + ")";
	}

	// reports the quartiles that were not reached before the ad stopped
	private void logAdPingbackProgress()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdPlayer", "logAdPingbackProgress()" + dump());
		// At Q1, for example, it reports the second and third quartiles and then completion for
		// the current ad id.
		if (!(this.inPlayState))
			return;

		int adId = getCurrent().getId();
		if (this.quartile == Quartile.Q0)
		{
			this.observer.onAdFirstQuartile(adId);
			this.observer.onAdSecondQuartile(adId);
			this.observer.onAdThirdQuartile(adId);
			this.observer.onAdCompleted(adId);
		} else if (this.quartile == Quartile.Q1)
		{
			this.observer.onAdSecondQuartile(adId);
			this.observer.onAdThirdQuartile(adId);
			this.observer.onAdCompleted(adId);
		} else if (this.quartile == Quartile.Q2)
		{
			this.observer.onAdThirdQuartile(adId);
			this.observer.onAdCompleted(adId);
		} else if (this.quartile == Quartile.Q3)
			this.observer.onAdCompleted(adId);
	}

	/**
	 * Receives every CorePlayer event for the ads. The seek and pause callbacks throw, since
	 * nothing in this class seeks or pauses.
	 */
	private CorePlayer.PlayerListener coreListener = new CorePlayer.PlayerListener()
	{
		@Override
		public final void onVideoSizeChanged(CorePlayer mp, int width,
				int height)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onVideoSizeChanged(" + mp + ", "
						+ width + ", " + height + ")" + AdPlayer.this.dump());

			if (AdPlayer.this.listener != null)
			{
				AndroidPlayerAdapter adapter = AdPlayer.this.listener.player;
				if (LogUtils.mIsDebug)
					LogUtils.d(adapter.logTag, "onVideoSizeChanged("
							+ AdPlayer.this + ", " + width + ", " + height
							+ ")" + adapter.describeState());

				adapter.notifyVideoSizeChanged2(width, height);
			}
		}

		@Override
		public final void onSeekStart(CorePlayer mp, int msec)
		{
			throw new UnsupportedOperationException("why onSeekStart(" + mp
					+ ", " + msec + ") is called?");
		}

		@Override
		public final void onSeekComplete(CorePlayer mp, int msec)
		{
			throw new UnsupportedOperationException("why onSeekEnd(" + mp
					+ ", " + msec + ") is called?");
		}

		@Override
		public final void onPrepared(CorePlayer mp)
		{
			// The prepare timeout is cancelled before anything else, so the watchdog cannot treat
			// a prepared item as failed.
			AdPlayer.this.watchDog.onTaskSucceeded();

			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onPrepared(" + mp + ")"
						+ AdPlayer.this.dump());

			AdPlayer.this.inPlayState = true;
			AdPlayer.this.preparedCount += 1;

			// With a count of 2 or more, a later item has been prepared and the method returns
			// here without notifying the adapter again.
			if (AdPlayer.this.preparedCount != 1)
				return;

			if (AdPlayer.this.listener != null)
			{
				AndroidPlayerAdapter adapter = AdPlayer.this.listener.player;
				if (LogUtils.mIsDebug)
					LogUtils.d(adapter.logTag, "onPrepared(" + AdPlayer.this
							+ ")" + adapter.describeState());

				adapter.notifyStatePrepared2();
				// the ad starts at once when playback was asked for
				if (adapter.mTargetState.get() == 6)
					AdPlayer.this.start();
			}
		}

		@Override
		public final void onStart(CorePlayer mp)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onStarted(" + mp + ")"
						+ AdPlayer.this.dump());

			AdPlayer.this.inPlayState = true;

			// The first start tells the adapter the ads have started; later starts end the
			// buffering that onCompletion or onError began.
			if (AdPlayer.this.preparedCount == 1)
			{
				if (AdPlayer.this.listener != null)
				{
					AndroidPlayerAdapter adapter = AdPlayer.this.listener.player;
					if (LogUtils.mIsDebug)
						LogUtils.d(adapter.logTag, "onStarted(" + AdPlayer.this
								+ ")" + adapter.describeState());

					adapter.notifyStateAdStarted2(true);
				}
			} else if (AdPlayer.this.preparedCount > 1)
			{
				if (AdPlayer.this.listener != null)
				{
					AdPlayer.this.listener.onBufferEnd(AdPlayer.this);
				}
			}

			AdPlayer.this.observer.onAdStarted(AdPlayer.this.getCurrent()
					.getId());
			// Starts the quartile poll, which reposts itself every 100 ms until releaseInner
			// removes it.
			AdPlayer.this.handler.sendEmptyMessage(1);
		}

		@Override
		public final void onPause(CorePlayer mp)
		{
			throw new UnsupportedOperationException("why onPaused(" + mp
					+ ") is called?");
		}

		@Override
		public final void onCompletion(CorePlayer mp)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onCompletion(" + mp + ")"
						+ AdPlayer.this.dump());

			AdPlayer.this.inPlayState = false;

			AdItem curItem = AdPlayer.this.getCurrent();
			// The long sum is cast back to int to fit completedPlayTime.
			AdPlayer.this.completedPlayTime = (int) (AdPlayer.this.completedPlayTime + curItem
					.getDuration());
			AdPlayer.this.observer.onAdCompleted(curItem.getId());

			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "continueNextIfNeed()"
						+ AdPlayer.this.dump());
			// For the next item, the same CorePlayer is released and reused. The release also
			// resets the quartile to Q0 and stops polling before the new URL is set.
			if (AdPlayer.this.moveToNext())
			{
				if (AdPlayer.this.listener != null)
					AdPlayer.this.listener.onBufferStart(AdPlayer.this);

				AdPlayer.this.releaseInner();
				AdPlayer.this.corePlayer
						.setDataSource(AdPlayer.this.getCurrent().getUrl());
				AdPlayer.this.corePlayer.prepareAsync();
				AdPlayer.this.watchDog.startMonitor();
				AdPlayer.this.corePlayer.start();
			} else
			{
				// After the last item, stopInner(false) notifies the adapter and may start the
				// main video.
				AdPlayer.this.stopInner(false);
			}
		}

		@Override
		public final void onRelease(CorePlayer mp)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onStopped(" + mp + ")");

			AdPlayer.this.inPlayState = false;
		}

		@Override
		public final boolean onError(CorePlayer mp, IDebugError error)
		{
			LogUtils.w("AdPlayer", "onError(" + mp + ", " + error + ")");

			AdPlayer.this.inPlayState = false;

			AdItem curItem = AdPlayer.this.getCurrent();
			// A failed item still counts its full duration, so the countdown drops its remaining
			// time.
			AdPlayer.this.completedPlayTime = (int) (AdPlayer.this.completedPlayTime + curItem
					.getDuration());

			AdPlayer.this.observer.onAdError(curItem.getId());

			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "continueNextIfNeed()"
						+ AdPlayer.this.dump());
			if (AdPlayer.this.moveToNext())
			{
				if (AdPlayer.this.listener != null)
					AdPlayer.this.listener.onBufferStart(AdPlayer.this);

				AdPlayer.this.releaseInner();
				AdPlayer.this.corePlayer
						.setDataSource(AdPlayer.this.getCurrent().getUrl());
				AdPlayer.this.corePlayer.prepareAsync();
				AdPlayer.this.watchDog.startMonitor();
				AdPlayer.this.corePlayer.start();
			} else
			{
				AdPlayer.this.stopInner(false);
			}

			return true;
		}

		@Override
		public final void onBufferingUpdate(CorePlayer mp, int percent)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onCacheUpdate(" + mp + ", " + percent
						+ ")");
		}

		@Override
		public final void onBufferingStart(CorePlayer mp)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onBufferStart(" + mp + ")");

			if (AdPlayer.this.listener != null)
				AdPlayer.this.listener.onBufferStart(AdPlayer.this);
		}

		@Override
		public final void onBufferingEnd(CorePlayer mp)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onBufferEnd(" + mp + ")");

			if (AdPlayer.this.listener != null)
				AdPlayer.this.listener.onBufferEnd(AdPlayer.this);
		}

		@Override
		public final void onSurfaceSizeChanged(CorePlayer mp, int width,
				int height)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "onSetFixedSize(player:" + mp
						+ ", w/h:" + width + "/" + height + ")");

			if (AdPlayer.this.listener != null)
			{
				AndroidPlayerAdapter adapter = AdPlayer.this.listener.player;
				if (LogUtils.mIsDebug)
					LogUtils.d(adapter.logTag, "onSetFixedSize(player:"
							+ AdPlayer.this + ", w/h:" + width + ", " + height
							+ ")");

				adapter.notifySetFixedSize2(width, height);
			}
		}
	};

	/**
	 * Bound to the main looper, so the quartile polling runs on the main thread whatever thread
	 * posts to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new AdPlayerHandler(this, Looper.getMainLooper());

	enum Quartile
	{Q0, Q1, Q2, Q3;
	}

	final class AdWatchDog
	{
		/**
		 * Built with the no-argument constructor, so it uses the looper of the thread that creates
		 * the AdPlayer.
		 */
		private Handler handler = new Handler()
		{
			public final void handleMessage(Message msg)
			{
				if (LogUtils.mIsDebug)
					LogUtils.d("AdPlayer", "AdWatchDog.handleMessage:" + msg);

				// Message 100 is the prepare timeout posted by startMonitor.
				if (msg.what == 100)
				{
					if (AdPlayer.AdWatchDog.this.callback != null)
					{
						PlayerHolder prepareFailCallback = AdPlayer.AdWatchDog.this.callback;
						if (LogUtils.mIsDebug)
							LogUtils.e("AdPlayer",
									"mPrepareFailCallback.onTimeExpired");

						// a prepare timeout is handled like a playback error
						prepareFailCallback.adPlayer.releaseInner();
						prepareFailCallback.adPlayer.coreListener.onError(
								prepareFailCallback.adPlayer.corePlayer, null);
					}
				}
			}
		};

		private PlayerHolder callback;

		/**
		 * Each startMonitor posts one timeout this far ahead, and onTaskSucceeded removes every
		 * pending one.
		 */
		private int timeoutMs = 5000;

		public AdWatchDog(PlayerHolder watchDog)
		{
			this.callback = watchDog;
		}

		public final void startMonitor()
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "AdWatchDog.startMonitor");

			this.handler.sendEmptyMessageDelayed(100, this.timeoutMs);
		}

		public final void onTaskSucceeded()
		{
			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "AdWatchDog.onTaskSucceeded");

			this.handler.removeMessages(100);
		}
	}

	/**
	 * Gives the watchdog access to the owning AdPlayer.
	 */
	public static final class PlayerHolder
	{
		final AdPlayer adPlayer;

		PlayerHolder(AdPlayer player)
		{
			this.adPlayer = player;
		}
	}

	/**
	 * Passes ad buffering events to the adapter; AdPlayer also reads its player field to reach the
	 * adapter directly.
	 */
	public static final class AdPlayerListener
	{
		final AndroidPlayerAdapter player;

		AdPlayerListener(AndroidPlayerAdapter adapter)
		{
			this.player = adapter;
		}

		public final void onBufferStart(AdPlayer p)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d(this.player.logTag, "onBufferStart(" + p + ")"
						+ this.player.describeState());

			this.player.notifyBufferStart2();
		}

		public final void onBufferEnd(AdPlayer p)
		{
			if (LogUtils.mIsDebug)
				LogUtils.d(this.player.logTag, "onBufferEnd(" + p + ")"
						+ this.player.describeState());

			this.player.notifyBufferEnd2();
		}
	}
}
