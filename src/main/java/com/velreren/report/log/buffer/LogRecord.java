/*
 * Holds one log entry: a level, a tag, a message and an optional throwable, all set by the
 * constructor and only read back through getters. The nested Level enum lists severities in the
 * order V, D, I, W, E, A.
 */
package com.velreren.report.log.buffer;

/**
 * 记录日志的各级别、信息
 * 
 *
 */
public class LogRecord {
    public enum Level {
    	
    /**
     * 日志级别： Verbose > Debug > Info > Warn > Error > Assert/ 
     * 
     */
      V, D, I, W, E, A;

    }
    
	
	/**
	 * TAG
	 * 
	 */
    private String tag;
    /**
     * 日志的Level
     * 
     */
    private Level level;
    /**
     * LOG消息
     * 
     */
    private String message;
    
    /**
     * thrown object
     * 
     */
    private Throwable throwable;
    
    public Throwable getThrowable() {
		return throwable;
	}
	public Level getLevel() {
		return level;
	}
	public String getTag() {
		return tag;
	}
	public String getMessage() {
		return message;
	}

	/**
	 * Stores the arguments as given without any null check, so a record may carry a null tag,
	 * message or throwable.
	 */
	public LogRecord(Level level, String tag, String message, Throwable throwable) {

			this.level = level;
			this.tag = tag;
			this.message = message;
			this.throwable = throwable;
		  }
		
	
}
