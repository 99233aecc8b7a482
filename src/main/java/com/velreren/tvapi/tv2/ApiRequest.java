/*
 * Contract for a typed API request: asynchronous and synchronous fetches, each taking URL
 * parameters and optionally a RequestLogger.
 */
package com.velreren.tvapi.tv2;

import com.velreren.tvapi.RequestLogger;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;

public interface ApiRequest<T extends ApiResult> {
    
    void fetch(Callback<T> callback, String... strings);
    void fetchSync(Callback<T> callback, String... strings);
    void fetchWith(Callback<T> callback, RequestLogger tvc, String... strings);
    void fetchSyncWith(Callback<T> callback, RequestLogger tvc, String... strings);
}
