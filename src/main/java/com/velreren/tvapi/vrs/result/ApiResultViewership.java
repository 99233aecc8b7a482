/*
 * Carries viewership entries, each a map from a field name to a string value.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

import java.util.List;
import java.util.Map;

/** The viewership entries, one map of fields each. */
public class ApiResultViewership extends ApiResult {
	public List<Map<String, String>> data;
}
