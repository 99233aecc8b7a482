/*
 * Re-exposes two CollectApi play-record requests under this class; each field is the same object
 * as its CollectApi counterpart, so both names share whatever state that object holds.
 */
package com.velreren.tvapi.vrs;

import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;

/**
 * The play-record requests of the album lists (the CollectApi ones).
 */
public final class UserHelper {
	private UserHelper() {
	}

	public static final ResultCallback<ApiResultHistoryListForUser> historyListForUser = CollectApi.historyListForUser;

	public static final ResultCallback<ApiResultHistoryList> historyListForAnonymity = CollectApi.historyListForAnonymity;
}
