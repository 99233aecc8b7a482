/*
 * Holds the ordered ad items of one break and their total duration, which AdPlayer walks by index
 * and uses for its countdown. A total of zero or less is replaced by the sum of the item
 * durations. A null list reads as size zero and returns null for every index.
 */
package com.velreren.video.player.player.ad;

import com.velreren.video.utils.LogUtils;

import java.util.List;

final class AdInfo
{
	private int mTotalDuration;

	private final List<AdItem> mList;

	public AdInfo(List<AdItem> itemList, int totalDuration)
	{
		super();

		this.mTotalDuration = totalDuration;
		this.mList = itemList;
		// For example, a total of 0 with items of 15000 and 30000 gives 45000; the += narrows each
		// long duration back to int.
		if (mTotalDuration <= 0 && this.mList != null)
		{
			mTotalDuration = 0;
			for (AdItem item : mList)
			{
				mTotalDuration += item.getDuration();
			}
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdInfo", "AdInfo(" + itemList + ", " + mTotalDuration
					+ ")");
	}

	public final int getTotalDuration()
	{
		return mTotalDuration;
	}

	public final int size()
	{
		int size = 0;
		if (this.mList != null)
		{
			size = this.mList.size();
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdInfo", "size() return " + size);

		return size;
	}

	public final AdItem getItem(int index)
	{
		AdItem obj = null;

		if (this.mList != null && index >= 0 && index < this.mList.size())
		{
			obj = this.mList.get(index);
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("AdInfo", "get(" + index + ") return " + obj);

		return obj;
	}

	@Override
	public final String toString()
	{
		return "AdInfo(totalDuration=" + this.mTotalDuration + ", mList="
				+ this.mList + ")";
	}
}
