/*
 * Holds one shared LogWriter, created when the class loads and returned by getInstance.
 */
package com.velreren.tvapi.log;

/**
 * Writer of the API request log records; TvApiCall looks it up for the requests it records.
 */
public final class LogWriter {
	private static final LogWriter instance = new LogWriter();

	private LogWriter() {
	}

	public static LogWriter getInstance() {
		return instance;
	}
}
