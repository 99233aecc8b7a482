/*
 * Forwards each call record to ApiLog.log under the given tag; the class keeps no state and has no
 * instances.
 */
package com.velreren.tvapi.log;

import com.velreren.video.api.log.ApiLog;

/**
 * The record log of the API calls: each record is written to the API log under its call's tag.
 */
public final class TVApiRecordLog {
	private TVApiRecordLog() {
	}

	public static void addTVApiLogRecordLog(String tag, String record) {
		ApiLog.log(tag, record);
	}
}
