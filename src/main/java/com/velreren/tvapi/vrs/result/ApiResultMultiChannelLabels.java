/*
 * Holds the labels per channel id in a LinkedHashMap, which keeps channels in insertion order;
 * setData replaces the whole map.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.MultiChannelLabels;
import com.velreren.video.api.ApiResult;

import java.util.LinkedHashMap;

/** The labels of several channels, by channel id. */
public class ApiResultMultiChannelLabels extends ApiResult {
	public LinkedHashMap<String, MultiChannelLabels> data;

	public void setData(LinkedHashMap<String, MultiChannelLabels> data) {
		this.data = data;
	}
}
