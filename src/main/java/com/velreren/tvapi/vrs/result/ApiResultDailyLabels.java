/*
 * Holds the daily pop labels of a reply; setLables stores a given list into the same data field.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.DailyLabel;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The daily pop labels. */
public class ApiResultDailyLabels extends ApiResult {
	public List<DailyLabel> data;

	public void setLables(List<DailyLabel> labels) {
		this.data = labels;
	}
}
