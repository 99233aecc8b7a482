/*
 * Three play-count sources: QIYI, PPS, or both combined.
 */
package com.velreren.tvapi.type;

/** Where a video's play count comes from. */
public enum SourceType {
	QIYI, PPS, QIYI_PPS
}
