/*
 * Adds a list of HotWord entries, in data, to the common result fields.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.HotWord;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** Hot or suggested words. */
public class ApiResultHotWords extends ApiResult {
	public List<HotWord> data;
}
