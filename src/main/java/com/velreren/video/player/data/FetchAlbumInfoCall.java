package com.velreren.video.player.data;

import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

/**
 * Fetch album info
 * <ul>
 *   <li>In: in0 -> RequestLogger, in1 -> the tv id</li>
 *   <li>Out: in0 -> the album info, in1 --> the ApiException</li>
 * </ul>
 */
final class FetchAlbumInfoCall extends ApiProvider.ApiJob {
	public FetchAlbumInfoCall(Object... in) { super(in); }

	@Override
	public final Object[] onRun(Object... in) {
		Album[] album = new Album[1];
		ApiException[] exception = new ApiException[1];
		// The arrays are slots the callback fills, which assumes the call has completed before it
		// returns.
		Callback callback = new FetchAlbumInfoCallback(album, exception);
		TvApi.albumDetail.fetchSyncWith(callback, (RequestLogger)in[0], (String)in[1]);
		// Exactly one of the two slots is usually set; the caller treats a null album as failure.
		return new Object[] { album[0], exception[0]};
	}
}
