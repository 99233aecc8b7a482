/*
 * Consumer loop for LogWriter's queue: it blocks on take(), formats each record and passes the
 * line to LogRecordManager.write. The loop ends only when the thread is interrupted.
 */
package com.velreren.report.log.buffer;

import com.velreren.report.log.buffer.helper.LogWriter;

/** log写
 * 
 * 
 *
 */
public class LogWriteTask implements Runnable {

	@Override
	public void run() {

	    // run endlessly
	    try {
			String formatLine;
	
		    while(true) {
		
		
		    	
			    	formatLine = LogWriter.format(
			    			LogWriter.getQueue().take()
			    			);
	
			    	  LogRecordManager.getInstance().write(formatLine);
			    	
					}
		    
		    }
		catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

}
