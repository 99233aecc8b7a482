/*
 * Describes an upcoming ad slot by its start time and ad type, built either from an ad SDK slot or
 * from explicit values.
 */
package com.velreren.sdk.player;

import com.velreren.ads.CupidFutureSlot;

public class FutureAdSlotInfo
{
	public FutureAdSlotInfo(final CupidFutureSlot futureAdSlot)
	{
		// Converts by multiplying by 1000, so 12 becomes 12000; type code 4 maps to CORNER and any
		// other code to UNKNOWN.
		mStartTime = futureAdSlot.getStartTimes() * 1000;
		mAdType = futureAdSlot.getType() == 4 ? AdItem.AdType.CORNER : AdItem.AdType.UNKNOWN;
	}

	/**
	 * Stores both values as given, with no unit conversion.
	 */
	public FutureAdSlotInfo(int startTime, AdItem.AdType adType)
	{
		mStartTime = startTime;
		mAdType = adType;
	}

	public int getStartTime()
	{
		return mStartTime;
	}

	public AdItem.AdType getAdType()
	{
		return mAdType;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("FutureAdSlotInfo@").append(Integer.toHexString(hashCode()));
		sb.append("(");
		sb.append("mStartTime=").append(mStartTime);
		sb.append(", mAdType=").append(mAdType);
		sb.append(")");
		return sb.toString();
	}

	private int mStartTime;
	private AdItem.AdType mAdType;
}
