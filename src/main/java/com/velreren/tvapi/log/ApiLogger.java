package com.velreren.tvapi.log;

import com.velreren.video.api.log.ApiLog;

/** The TV API classes' name for {@link ApiLog}. */
public final class ApiLogger extends ApiLog {
}
