/*
 * Carries a channel play-list reply, with the list held in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.PlayListQipu;
import com.velreren.video.api.ApiResult;

/** A play list of a channel. */
public class ApiResultChannelPlayList extends ApiResult {
	public PlayListQipu data;
}
