/*
 * Carries the recommended videos as a list, which stays null until a reply or a caller sets it.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.MixinVideo;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** Recommended videos. */
public class ApiResultRecommendListQipu extends ApiResult {
	public List<MixinVideo> mixinVideos;
}
