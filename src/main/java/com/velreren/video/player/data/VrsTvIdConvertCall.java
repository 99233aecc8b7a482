/*
 * Runs the blocking id conversion, with in[0] as the request logger and in[1] as the id, and
 * returns the converted id in slot 0, or null when the callback stored nothing.
 */
package com.velreren.video.player.data;

import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.video.api.Callback;

final class VrsTvIdConvertCall extends ApiProvider.ApiJob {
	public VrsTvIdConvertCall(Object... in) { super(in); }

	@Override
	public final Object[] onRun(Object... in) {
		String[] result = new String[1];
		Callback callback = new VrsTvIdConvertCallback(result);
		TvApi.vrsToQipuId.fetchSyncWith(callback, (RequestLogger) in[0], (String) in[1]);
		return new Object[] { result[0] };
	}
}
