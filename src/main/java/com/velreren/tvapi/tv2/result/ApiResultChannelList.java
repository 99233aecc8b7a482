/*
 * Adds the channel list, in data, to ApiResult; data stays null if the reply has none.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Channel;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The channel list. */
public class ApiResultChannelList extends ApiResult {
	public List<Channel> data;
}
