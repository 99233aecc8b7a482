/*
 * Polls the ad position on the main looper every 100 ms and reports the first, second and third
 * quartiles through the observer as playback passes them.
 */
package com.velreren.video.player.player.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.video.utils.LogUtils;

final class AdPlayerHandler extends Handler
{
	private AdPlayer player;

	AdPlayerHandler(AdPlayer vodAdPlayer, Looper looper)
	{
		super(looper);
		this.player = vodAdPlayer;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			// report a quartile once the position is within 500 ms of it
			int d = this.player.corePlayer.getDuration();
			int cPos = this.player.corePlayer.getCurrentPosition();
			int adVid = this.player.getCurrent().getId();
			// With a duration of 20000, a position of 4700 is within 500 of 5000, so Q1 is
			// reported. The != check stops the same quartile from firing again on the next poll,
			// and at most one quartile is reported per poll.
			if ((Math.abs(cPos - d / 4) < 500) && (this.player.quartile != AdPlayer.Quartile.Q1))
			{
				this.player.quartile = AdPlayer.Quartile.Q1;
				this.player.observer.onAdFirstQuartile(adVid);
			}
			else if ((Math.abs(cPos - d / 2) < 500) && (this.player.quartile != AdPlayer.Quartile.Q2))
			{
				this.player.quartile = AdPlayer.Quartile.Q2;
				this.player.observer.onAdSecondQuartile(adVid);
			}
			else if ((Math.abs(cPos - d * 3 / 4) < 500) && (this.player.quartile != AdPlayer.Quartile.Q3))
			{
				this.player.quartile = AdPlayer.Quartile.Q3;
				this.player.observer.onAdThirdQuartile(adVid);
			}

			if (LogUtils.mIsDebug)
				LogUtils.d("AdPlayer", "() mAdQuart=" + this.player.quartile);

			// Any queued message is removed before reposting, so only one poll chain runs.
			this.player.handler.removeMessages(1);
			this.player.handler.sendEmptyMessageDelayed(1, 100L);
		}
	}
}
