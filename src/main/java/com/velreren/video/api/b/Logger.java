package com.velreren.video.api.b;

import com.velreren.video.api.log.ApiLog;

/** The request executors' name for {@link ApiLog}. */
public final class Logger extends ApiLog {
}
