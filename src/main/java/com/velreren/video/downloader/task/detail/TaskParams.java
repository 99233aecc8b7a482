/*
 * Download task parameters: retry count, resolution, keyed JSON extras, concurrency, timeout and
 * subtitle language, added to the inherited album fields. Setters store values as given with no
 * range checks, so zero or negative counts are kept.
 */
package com.velreren.video.downloader.task.detail;

import com.velreren.video.downloader.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务参数
 */
public final class TaskParams extends BaseTaskDetail{
	
	private int retryCount;//重试次数
	
	private Constants.DownloadMode resolution;//分辨率
	
	/**
	 * Starts as an empty map; getExtras returns this map itself, so callers can add entries
	 * directly, and setExtras replaces it.
	 */
	private Map<String, JSONObject> extras = new HashMap<String, JSONObject>();
	
	/**
	 * Defaults to one task running at a time.
	 */
	private int concurrency = 1;//任务并发数量
	
	/**
	 * Defaults to 60 seconds until setTimeoutSeconds changes it.
	 */
	private int timeoutSeconds = 60;//任务超时时间
	
	private String language;//字幕语种
	
	public final int getRetryCount() {
		return retryCount;
	}

	// 保存传入的重试次数
	public final void setRetryCount(int count) {
		this.retryCount = count;
	}

	public final Constants.DownloadMode getResolution() {
		return resolution;
	}

	public final void setResolution(Constants.DownloadMode resolution) {
		this.resolution = resolution;
	}

	public final Map<String, JSONObject> getExtras() {
		return extras;
	}

	public final void setExtras(Map<String, JSONObject> extras) {
		this.extras = extras;
	}

	public final int getConcurrency() {
		return concurrency;
	}

	public final void setConcurrency(int concurrency) {
		this.concurrency = concurrency;
	}

	public final int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public final void setTimeoutSeconds(int seconds) {
		this.timeoutSeconds = seconds;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}
}
