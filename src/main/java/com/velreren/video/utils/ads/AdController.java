/*
 * Fetches an ad response on a new thread for each request and passes the result to the callback
 * given at construction. The callback runs on that worker thread, not on the caller's.
 */
package com.velreren.video.utils.ads;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class AdController
{
	private AdCallback listener;

	public AdController(AdCallback listener)
	{
		this.listener = listener;
	}

	public final void requestAd(final Context context, final String vrsAlbumId, 
			final String vrsChannelId, final String vrsTvId, final String vrsVid, 
			final String vd, final String vn, final String playerVersion, final String definition)
	{
		if (LogUtils.mIsDebug)
			LogUtils.i("PlayerSdk/AdController", new StringBuilder("getAd(").append("vrsAlbumId:").append(vrsAlbumId).append(", vrsTvId:").append(vrsTvId).append(", vrsVid:").append(vrsVid).append(", vrsChannelId:").append(vrsChannelId).append(", vd:").append(vd).append(", vn:").append(vn).append(", sdkVersion:").append(playerVersion).toString());
		
		new Thread()
		{
			public final void run()
			{
				// The result is created before the fetch, so if fetchAd throws, the callback still
				// receives an AdResult whose response is null.
				AdResult ad = new AdResult();
				
				try
				{
					// fetchAd takes its arguments in a different order, and vrsChannelId is passed
					// as its categoryId.
					ad.response = PlayerAdApi.fetchAd(context, vrsAlbumId, vrsTvId, vrsVid, vrsChannelId, vd, vn, playerVersion, definition);
				}
				catch (Exception e)
				{
					
				}
				
				if (listener != null)
					listener.onAdReceived(ad);
			};
		}.start();
	}
	
	public static interface AdCallback
	{
		public void onAdReceived(AdResult ad);
	}
}
