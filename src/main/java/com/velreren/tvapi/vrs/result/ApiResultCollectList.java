/*
 * Carries a favourites reply, with the list data held in data.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.CollectListData;
import com.velreren.video.api.ApiResult;

/** The favourites. */
public class ApiResultCollectList extends ApiResult {
	public CollectListData data;
}
