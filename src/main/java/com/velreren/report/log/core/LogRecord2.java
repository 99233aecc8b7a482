/*
 * Holds one log entry: a timestamp string, the process and thread ids, a level, a tag, a message
 * and an optional throwable. Fields are set once in the constructor and have no setters; LogUtils
 * creates these records and formats them.
 */
package com.velreren.report.log.core;

public class LogRecord2 {

	/**
	 * LogUtils.format prints a level by its one-letter enum name.
	 */
	public enum LogLevel {
		V, D, I, W, E, A
	}



	private String timestamp; // 时间戳
	private int pid; // pid
	private int tid; // tid
	private LogLevel level; // log 级别
	private String tag; // 日志 tag
	private String message; // 日志内容
	private Throwable throwable; // 异常日志的栈信息

	public String getTimestamp() {
		return timestamp;
	}

	public int getPid() {
		return pid;
	}

	public int getTid() {
		return tid;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public LogLevel getLevel() {
		return level;
	}

	public String getTag() {
		return tag;
	}

	public String getMessage() {
		return message;
	}

	public LogRecord2(String timestamp, int pid, int tid, LogLevel level,
			String tag, String message, Throwable throwable) {
		super();
		this.level = level;
		this.tag = tag;
		this.message = message;
		this.throwable = throwable;
		this.timestamp = timestamp;
		this.pid = pid;
		this.tid = tid;
	}

}
