/*
 * Adds a plain list of letter strings, in data, to ApiResult.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

import java.util.List;

/** Soft-keyboard letters that lead to a result. */
public class ApiResultLet2kb extends ApiResult {
	public List<String> data;
}
