package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/** A result that carries only its code and msg. */
public class ApiResultCode extends ApiResult {
}
