package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/** A result that carries only its code and msg (play check and the like). */
public class ApiResultCode extends ApiResult {
}
