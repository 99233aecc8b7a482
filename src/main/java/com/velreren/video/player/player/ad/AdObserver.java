/*
 * Fetches the ad schedule for the current video and forwards playback milestones to one
 * AdReporter. fetchAd builds request fields from the PlaybackInfo, asks the AdFetcher listener for
 * a reply string, lets the reporter parse it into slots and turns those slots into an AdInfo. Each
 * on* method logs and passes one ad id to the matching reporter call, and onAdStop sends the
 * pingbacks. The reporter is created once in the constructor, so every fetch and report in one
 * observer goes through the same instance.
 */
package com.velreren.video.player.player.ad;

import com.velreren.ads.SlotInfo;
import com.velreren.ads.AdReporter;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

final class AdObserver
{
	private String vid;

	private String uid;

	private PlaybackInfo dataSource;

	private AdReporter adApi;

	private IHybridPlayer.AdFetcher listener;

	public AdObserver(IHybridPlayer.AdFetcher listener, PlaybackInfo source,
			String vid, String uid)
	{
		this.listener = listener;
		this.dataSource = source;
		this.vid = vid;
		this.uid = uid;

		this.adApi = new AdReporter(this.uid, "YOUR_AD_PARTNER_ID",
				source.getTvId(), this.vid, this.uid);
	}

	public final AdInfo fetchAd(long start, long end)
	{
		AdInfo ret = null;

		String aid = this.dataSource.getTvId();
		String cid = String.valueOf(this.dataSource.getChannelId());
		String tvid = this.dataSource.getVrsTvId();
		// The definition value is mapped through getAdVid, so definition 3 is sent as "16".
		String vid = getAdVid(this.dataSource.getDefinition().getValue());
		String s1 = String.valueOf(start);
		String s2 = String.valueOf(end);
		String s3 = AdReporter.getSdkVersion();

		this.adApi.startLoad();
		// The listener returns the reply directly as a string, so this call does not return until
		// the reply is available.
		String jsonString = this.listener.fetchAdUrl(aid, cid, tvid, vid, s1,
				s2, s3, "1");
		// A reply of "UNKNOWN" is reported as an HTTP error. Otherwise a JSON parse failure is
		// only logged, and null is returned in both cases.
		if (!"UNKNOWN".equals(jsonString))
			try
			{
				this.adApi.parseResponse(jsonString, tvid, vid, cid);
				List<SlotInfo> slots = this.adApi.getSlots();

				// With no slots, ret stays null, so callers must accept a null AdInfo.
				if (!com.velreren.ads.AdInfo.isEmpty(slots))
				{
					ret = parseAdData(slots);
				}
			} catch (JSONException e)
			{
				LogUtils.w("AdObserver", "Why jason is wrong? " + jsonString, e);
			}
		else
		{
			this.adApi.reportHttpError();
		}

		return ret;
	}

	public final void onAdStarted(int stop)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdStarted(" + stop + ")");

		this.adApi.reportAdStart(stop);
	}

	public final void onAdCompleted(int stop)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdCompleted(" + stop + ")");

		this.adApi.reportAdStop(stop);
	}

	public final void onAdError(int stop)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdError(" + stop + ")");

		this.adApi.reportAdError(stop);
	}

	public final void onAdFirstQuartile(int stop)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdFirstQuartile(" + stop + ")");

		this.adApi.reportAd1Quartile(stop);
	}

	public final void onAdSecondQuartile(int stop)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdSecondQuartile(" + stop + ")");

		this.adApi.reportAdMid(stop);
	}

	public final void onAdThirdQuartile(int stop)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdThirdQuartile(" + stop + ")");

		this.adApi.reportAd3Quartile(stop);
	}

	public final void onAdStop()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "onAdStop()");

		this.adApi.sendPingBacks();
	}

	private AdInfo parseAdData(List<SlotInfo> slots)
	{
		AdInfo ret = null;

		int totalDuration = 0;

		List mList = new ArrayList();
		try
		{
			int size = slots.size();
			for (int i = 0; i < size; i++)
			{
				SlotInfo item = slots.get(i);
				List mSlotList = this.adApi.getAdItems(item.getId());

				// The total comes from the slot durations, not the item durations, each multiplied
				// by 1000; slots of 15 and 30 give 45000, which AdInfo keeps because it is above
				// zero.
				totalDuration += item.getDuration() * 1000;
				for (com.velreren.ads.AdInfo mSlotItem : (List<com.velreren.ads.AdInfo>) mSlotList)
				{
					AdItem item2 = new AdItem(mSlotItem.getId(),
							mSlotItem.getDuration() * 1000, mSlotItem.getUrl());
					if (LogUtils.mIsDebug)
						LogUtils.d("AdObserver", "parseAdData() create item "
								+ item2);

					mList.add(item2);
				}
			}
			// Any exception while building leaves ret null, so a partially filled list is never
			// returned.
			ret = new AdInfo(mList, totalDuration);
		} catch (Exception e)
		{
			LogUtils.w("AdObserver", "parseAdData() why parse fail???", e);
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "parseAdData() return " + ret);

		return ret;
	}

	private String getAdVid(int def)
	{
		// Definitions 0, 1 and 2, and any unlisted value, give 8; definitions 3, 4 and 5 give 16,
		// 18 and 20.
		int vid = 8;
		switch (def)
		{
		case 2:
		case 0:
		case 1:
			vid = 8;
			break;
		case 3:
			vid = 16;
			break;
		case 4:
			vid = 18;
			break;
		case 5:
			vid = 20;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdObserver", "getAdVid(" + def + ") return " + vid);

		return String.valueOf(vid);
	}
}
