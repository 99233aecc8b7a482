/*
 * Parses a live-stream reply with the parent parser, then rewrites every stream URL through
 * processUrl with the parser's urlParam; any other result type is returned as parsed.
 */
package com.velreren.tvapi.vrs.parse;

import com.velreren.tvapi.vrs.model.LiveStream;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.video.api.ApiResult;

public final class LiveM3u8Parser<T extends ApiResult> extends ResultParser<T>
{
	@Override
	public final T parseResult(String json, Class<T> cls)
	{
		ApiResult result = super.parseResult(json, cls);
		if (result instanceof ApiResultLiveM3u8) {
			ApiResultLiveM3u8 m3u8 = (ApiResultLiveM3u8) result;

			// Null or empty stream lists skip the rewrite.
			if (m3u8 != null && m3u8.data != null && m3u8.data.streams != null && m3u8.data.streams.size() > 0) {
				for (LiveStream stream : m3u8.data.streams) {
					stream.url = processUrl(urlParam, stream.url);
				}
			}
			return (T) m3u8;
		} else {
			return (T) result;
		}
	}
}
