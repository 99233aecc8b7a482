/*
 * Extends ParamProvider with one accessor that supplies an API key string.
 */
package com.velreren.tvapi.vrs.fetch;

import com.velreren.video.api.ParamProvider;

/**
 * 多加一个apikey
 */
public interface ApiKeyProvider extends ParamProvider {

    public String getKey();
}
