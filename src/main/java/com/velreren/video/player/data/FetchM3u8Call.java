package com.velreren.video.player.data;

import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.vrs.VideoApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.ApiException;

/**
 * Fetch M3U8 info, including vids
 * <ul>
 *   <li>In: in0 -> RequestLogger, in1 -> the tvid, in2 -> the vid, in3 -> uid, in4 -> Cookie</li>
 *   <li>Out: in0 -> the M3u8 info, in1 --> the ApiException</li>
 * </ul>
 */
final class FetchM3u8Call extends ApiProvider.ApiJob {
	public FetchM3u8Call(Object... in) { super(in); }

	@Override
	public final Object[] onRun(Object... in) {
		M3u8Info[] m3u8Info = new M3u8Info[1];
		ApiException[] exception = new ApiException[1];
		// The callback fills these single-element slots, which are read right after the call
		// returns.
		VrsCallback callback = new FetchM3u8Callback(m3u8Info, exception);
		VideoApi.m3u8FromTvidVid.loadSyncWith(
				callback,
				(RequestLogger)in[0],
				(String)in[1], //tvid
				(String)in[2], //vid
				(String)in[3], //uid
				(String)in[4]  //Cookie
		);
		// Position 0 holds the m3u8 info and position 1 holds the exception, matching what
		// DataProvider reads.
		return new Object[] { m3u8Info[0], exception[0] };
	}
}
