/*
 * Turns a shared blocking queue of log entries into text. It formats LogRecord2 entries through
 * LogUtils.format and passes String entries through unchanged. flush either iterates the queue and
 * leaves entries in place (bFull false) or takes every entry off it (bFull true), writing each
 * line to the LogBuffer and then flushing that buffer to file. dump builds the same text into a
 * fresh string, choosing between copying and draining with bFlush, and uses LogManager's dump when
 * the queue is empty. Exceptions in both methods are printed and swallowed.
 */
package com.velreren.report.log.circular;

import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.buffer.LogBuffer;
import com.velreren.report.log.core.LogRecord2;
import com.velreren.report.log.format.LogUtils;
import com.velreren.report.log.queue.LogExecutor;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class CircularQueueExecutor<E> implements LogExecutor {

	private LinkedBlockingQueue<E> queue;
	private LogBuffer<E> buffer;
	/**
	 * Holds the LogRecord2 that flush formatted last; the field keeps its value between calls.
	 */
	private LogRecord2 record;

	public CircularQueueExecutor(LinkedBlockingQueue<E> queue,
			LogBuffer<E> buffer) {
		super();
		this.queue = queue;
		this.buffer = buffer;
	}

	@Override
	public void init() {
		Log.v("LogRecord/CircularQueueExcutor",
				"CircularQueueExcutor init()");
	}

	@Override
	public void flush(int type, boolean bFull) {
		Log.v("LogRecord/CircularQueueExcutor",
				"flushQueueLogToFile LogType = " + type);

		try {

			// An empty queue skips copying but still reaches buffer.flush below.
			if(queue.size()<=0){
				Log.v("LogRecord/CircularQueueExcutor",
						"BlockingQueue size is zero");
			} else if (!bFull) {

				//drain pool to buffer
				Iterator<E> i = queue.iterator();
				// The iterator leaves every entry in place, so the queue keeps the same contents
				// after this branch.
				while (i.hasNext()) {
					E e = i.next();

					String data = "";
					if (e instanceof LogRecord2) {
						record = (LogRecord2) e;
						data = LogUtils.format(record);
						
					} else if (e instanceof String) {
						data = (String) e;
					}

					// write log
					buffer.writeLine(data,type);
				}

			} else { 
				//queue as buffer

					while (queue.size() > 0) {
						String data = "";

						if (queue.peek() instanceof LogRecord2) {
							record = (LogRecord2) queue.take();
							data = LogUtils.format(record);
						} else if (queue.peek() instanceof String) {
							data = (String) queue.take();
						}

						buffer.writeLine(data, type);
					}

			}

			Log.v("LogRecord/CircularQueueExcutor",
					"flushQueueLogToFile size = " + queue.size());

			
			buffer.flush(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String dump(int type, boolean bFlush) {
		// Returned as is if an exception is thrown before the queue text is assigned.
		String dump = " Log file is not exist";
		try {
			if (queue.size() > 0) {
				StringBuffer stringBuffer = new StringBuffer();
				
				if (!bFlush) {	

					Iterator<E> i = queue.iterator();
					while (i.hasNext()) {
						String data = "";
						Object o = i.next();
						if(o instanceof LogRecord2){
							data = LogUtils.format((LogRecord2) o);	
						}else if(o instanceof String){
							data = (String) o;
						}					
						stringBuffer.append(data).append("\n");
					}
				
				}else{
					while (queue.size() > 0) {
						String data = "";

						if (queue.peek() instanceof LogRecord2) {
							data = LogUtils.format((LogRecord2) queue.take());
						} else if (queue.peek() instanceof String) {
							data = (String) queue.take();
						}

						stringBuffer.append(data).append("\n");
					}
				}
				
				dump = stringBuffer.toString();
			} else {
				dump = LogManager.getInstance().getDump();		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dump;
	}
}
