/*
 * Collects formatted log lines in an in-memory StringBuffer through one shared instance, and hands
 * that buffer to FileHelper once it holds at least 10240 characters. The constructor takes the
 * context from LogRecordHelper and asks FileHelper to clear the log directory unless CrashHandler
 * reports a crash state. Because the static instance is created eagerly, that work runs when the
 * class is first loaded.
 */
package com.velreren.report.log.buffer;

import android.content.Context;
import android.util.Log;

import com.velreren.report.crash.CrashHandler;
import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.LogRecordHelper;
import com.velreren.report.helper.PreferenceStore;

import java.io.File;

/**自定义的日志缓存器log Buffers
 * 
 * 日志先缓存在内存中，缓存达到10K时写入文件.
 * 
 *
 */
public class LogRecordManager {

	private String filePath;
	 private static LogRecordManager instance = new LogRecordManager();
	  public static LogRecordManager getInstance() {
		    return instance;
	  }
	    private Context context;
	    private StringBuffer buffer = new StringBuffer();

		public LogRecordManager(){
		    context = LogRecordHelper.getContext();
	    	Log.e("LogRecord/IqiyiLogBuffer","initIqiyiBuffer");
	    	if(!CrashHandler.getCurrentCrashState(context)){
	        	FileHelper.clearLogDirectory(context);
	    	}
		}
		
  
		/**
		 * Synchronized so that each caller's line and its newline are appended together. A log
		 * file is created through FileHelper when the stored path is empty or names no existing
		 * file.
		 */
		public synchronized void write(String message) {
			
			String filePathTmp = PreferenceStore.getInstance(context).getString("IQIYI_TXT_FILE_PATH", "");
			
			File file = new File(filePathTmp);
			
			if(filePathTmp =="" || !file.exists()){
				 filePath = FileHelper.buildTimestampedFileName("iqiyiLog.txt");
				 FileHelper.createLogFile(filePath, context, 2);
			}
			buffer.append(message);
			buffer.append("\n");
		     // Example: with 10230 characters buffered, a 20-character line plus its newline
		     // brings the length to 10251, which reaches the threshold and calls clear().
		     if (buffer.length() >= 10240) { //10 k
		         clear();
		      }
		}
		// 把内存的buffer记录到日志文件
		public void clear() {
		
			FileHelper.flushBuffer(context,buffer,FileHelper.getSavedLogFile(context, 2));
		}

}
