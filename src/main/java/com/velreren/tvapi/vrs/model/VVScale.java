package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.type.SourceType;

public class VVScale extends Model {
	public int p = 0;
	public int m = 0;
	public int f = 0;

	// f selects the source type; unknown values fall back to QIYI_PPS
	public SourceType getSourceType() {
		if (f == 1) {
			return SourceType.QIYI_PPS;
		} else if (f == 2) {
			return SourceType.QIYI;
		} else if (f == 3) {
			return SourceType.PPS;
		}

		return SourceType.QIYI_PPS;
	}
}
