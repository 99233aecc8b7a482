/*
 * Turns the preview fields of a VIP authorisation reply into a flag, a WatchType and an array of
 * episodes.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.type.WatchType;
import com.velreren.video.api.ApiResult;

/**
 * VIP authorisation of a video for a user: whether it may only be previewed, and how (minutes,
 * or whole episodes).
 */
public class ApiResultAuthVipVideo extends ApiResult {
	/** "1" when the user may only preview the video. */
	public String prv = "0";
	/** "1" for a preview of previewTime minutes, "2" for whole preview episodes. */
	public String watchType = "";
	/** Preview length in minutes. */
	public String previewTime = "";
	/** Orders of the preview episodes, comma separated. */
	public String previewEpisodes = "";

	public boolean canPreview() {
		return "1".equals(prv);
	}

	public WatchType getWatchType() {
		// Any value other than exactly "2", empty and null included, gives MINUTE_TYPE.
		return "2".equals(watchType) ? WatchType.WHOLE_TYPE : WatchType.MINUTE_TYPE;
	}

	public String[] getPreviewEpisodes() {
		// For example, "3,5" gives {"3","5"}. Null or empty gives an empty array, and split drops
		// trailing empty entries, so "3,5," gives the same two.
		return previewEpisodes == null || previewEpisodes.isEmpty() ? new String[0] : previewEpisodes.split(",");
	}
}
