/*
 * Maps each carousel channel id to its program list in a LinkedHashMap, which keeps channels in
 * insertion order.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.ProgramCarousel;
import com.velreren.video.api.ApiResult;

import java.util.LinkedHashMap;
import java.util.List;

/** The current and next programs of carousel channels, by channel id. */
public class ApiResultProgramListCarousel extends ApiResult {
	public LinkedHashMap<String, List<ProgramCarousel>> programMap;
}
