/*
 * Holds the province list of a reply; setProvinceList stores a given list into the same data
 * field.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.Province;
import com.velreren.video.api.ApiResult;

import java.util.List;

/** The weather areas. */
public class ApiResultAreaList extends ApiResult {
	public List<Province> data;

	public void setProvinceList(List<Province> provinces) {
		this.data = provinces;
	}
}
