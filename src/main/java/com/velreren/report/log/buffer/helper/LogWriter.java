package com.velreren.report.log.buffer.helper;

import android.content.Context;
import android.util.Log;

import com.velreren.report.helper.LogRecordHelper;
import com.velreren.report.log.buffer.LogRecord;
import com.velreren.report.log.buffer.LogWriteTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志输出， 默认一行
 * 
 *
 */
public class LogWriter {
	
 private static LinkedBlockingQueue<LogRecord>queue;
 private static SimpleDateFormat dateFormat;
 /**
  * One worker thread, so records are formatted and written in queue order by a single consumer.
  */
 private static ExecutorService executor = Executors.newSingleThreadExecutor();
 private static LogWriteTask writeTask = new LogWriteTask();
 private static String UNKNOWN_PACKAGE_NAME = "unkonow package name";
 private static String packageName = UNKNOWN_PACKAGE_NAME;
 
 public static LinkedBlockingQueue<LogRecord> getQueue() {
	 if (queue == null) {
		     queue = new LinkedBlockingQueue<LogRecord>();
		    }
	 return queue;
 }

	/**
	 * Must be called for anything to be written; enqueue only fills the queue.
	 */
	public static void startWriter() {
			Log.v("IqiyiLogHelper","startLogQueueWork");
			  executor.execute(writeTask);
		}
	
	/**
	 * 入队,等待被消费
	 *  
	 * @param level 日志Level
	 * @param tag 记录TAG
	 * @param message 要记录的信息
	 * @param throwable Exception
	 */
	public static void enqueue(LogRecord.Level level, String tag, String message, Throwable throwable) {
		LogRecord logRecord = new LogRecord(level, tag, message, throwable);
	    if (queue == null) {
	        queue = new LinkedBlockingQueue<LogRecord>();
	       }
	    // The queue is unbounded, so put does not wait for space. If the thread is interrupted,
	    // the record is dropped.
	    try {
			queue.put(logRecord);
		} catch (InterruptedException e) {
			 e.printStackTrace();
		}
	}
	
	/**
	 * The name is cached after the first successful lookup. While the context is null,
	 * "com.velreren.video" is returned without caching, so a later call tries again.
	 */
	private static String resolvePackageName() {
		if(UNKNOWN_PACKAGE_NAME.equals(packageName) || packageName == null) { 
			Context context =  LogRecordHelper.getContext();
			try {
				 if(context == null){
					  Log.v("IqiyiLogHelper" ,"context is null");
					  return "com.velreren.video";
				  }else{
					   packageName =   context.getPackageName();
				  }
			} catch (Exception e) {
				
				Log.v("IqiyiLogHelper" ,"context.getPackageName() Exception");
				e.printStackTrace();
			}
			return packageName;
  
	   }else{
			if(packageName == null){
				Log.v("IqiyiLogHelper" ,"packagename is null");
			}
		   return packageName;
	   }	
	}
  public static String format(LogRecord lineRecord) {
	  
	/*package and PID for display*/
	 
     StringBuilder messageBuilder = new StringBuilder();
    /**
	  * 格式是：时间 Level PID TID 包名 tag log信息 throwable
	  * 
	  * eg：
	  * 07-07 16:56:32:624 I  3196 1303 com.velreren.video LogWriteTask run
	  * 
	  */	
 
    if(dateFormat == null) {
        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
       }
      messageBuilder.append(dateFormat.format(new Date()) + " ");			
      // The level is followed by two spaces, as in "I  3196".
      messageBuilder.append(lineRecord.getLevel() + " ").append(" ");
      // When called from LogWriteTask, the time, PID and TID belong to the writer thread at format
      // time, not to the caller of enqueue.
      messageBuilder.append(android.os.Process.myPid() + " ").append(android.os.Process.myTid() + " ");					
      messageBuilder.append(resolvePackageName() +" ");
      messageBuilder.append(lineRecord.getTag() +" ");
      messageBuilder.append(lineRecord.getMessage() +" ");
	 if( lineRecord.getThrowable()!=null){
		 // The stack trace comes last with no trailing separator; LogRecordManager adds the
		 // newline.
		 messageBuilder.append(Log.getStackTraceString(lineRecord.getThrowable()));  	
	 }
     return messageBuilder.toString();
    }


  /**
   * 用Level DEBUG写 记录信息
   * 
   * @param tag 记录TAG
   * @param message 信息
   * @param throwable Exception
   * 无返回值
   */
    public static void debug(String tag, String message, Throwable throwable) {
   	 enqueue(LogRecord.Level.D, tag, message, throwable);
    }
   
  /**
   * 用Level ERROR写 记录信息
   * 
   * @param tag 记录TAG
   * @param message 信息
   * @param throwable Exception
   * 无返回值
   */
      public static void error(String tag, String message, Throwable throwable) {
   	   enqueue(LogRecord.Level.E, tag, message, throwable);
      }
    
  /**
   * 用Level INFO写 记录信息
   * 
   * @param tag 记录TAG
   * @param message 信息
   * @param throwable Exception
   * 无返回值
   */
      public static void info(String tag, String message, Throwable throwable) {
     	 enqueue(LogRecord.Level.I, tag, message, throwable);
      }
      
  /**
   * 用Level VERBOSE写 记录信息
   * 
   * @param tag 记录TAG
   * @param message 信息
   * @param throwable Exception
   * 无返回值
   */
      public static void verbose(String tag, String message, Throwable throwable) {
     	 enqueue(LogRecord.Level.V, tag, message, throwable);
      }
      
  /**
   * 用Level WARN写 记录信息
   * 
   * @param tag 记录TAG
   * @param message 信息
   * @param throwable Exception
   * 无返回值
   */
       public static void warn(String tag, String message, Throwable throwable) {
      	 enqueue(LogRecord.Level.W, tag, message, throwable);
       }
     
}
