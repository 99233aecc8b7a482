/*
 * Value for one ad: its id is reported to the observer, its duration is added to played time, and
 * its URL is handed to the player; the int duration is returned widened to long.
 */
package com.velreren.video.player.player.ad;

final class AdItem
{
	private int mId;

	private int mDuration;

	private String mUrl;

	public AdItem(int id, int duration, String url)
	{
		this.mId = id;
		this.mDuration = duration;
		this.mUrl = url;
	}

	public final int getId()
	{
		return this.mId;
	}

	public final long getDuration()
	{
		return this.mDuration;
	}

	public final String getUrl()
	{
		return this.mUrl;
	}

	@Override
	public final String toString()
	{
		return "AdItem(id=" + this.mId + ", duration=" + this.mDuration
				+ ", url=" + this.mUrl + ")";
	}
}
