package com.velreren.tvapi.vrs;

import com.velreren.video.api.ApiResult;

/** The 003 classes' name for {@link VrsCallback}. */
public interface IVrsCallback<T extends ApiResult> extends VrsCallback<T> {
}
