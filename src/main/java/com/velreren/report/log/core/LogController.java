/*
 * Wires the logging pipeline for one buffer mode. init builds a QueueManager, takes its queue,
 * wraps that queue in a LogBuffer, and chooses a LinkedQueueExecutor or a CircularQueueExecutor
 * over the same queue and buffer before starting it. write enqueues records through the
 * QueueManager, and flush and dump pass type 2 to the executor. init must run before the other
 * methods, because they use fields that only init sets.
 */
package com.velreren.report.log.core;

import android.util.Log;

import com.velreren.report.log.queue.LogExecutor;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.buffer.LogBuffer;
import com.velreren.report.log.circular.CircularQueueExecutor;
import com.velreren.report.log.linked.LinkedQueueExecutor;
import com.velreren.report.log.queue.QueueManager;

import java.util.concurrent.LinkedBlockingQueue;

public class LogController {

	private boolean enabled = true;

	private LogManager.BufferMode queueType;
	/**
	 * QueueManager uses this as the capacity only in CIRCULAR mode; LINKED builds an unbounded
	 * queue.
	 */
	private int queueCapacity = 8000;

	private QueueManager<LogRecord2> queueManager;
	private LogBuffer<LogRecord2> buffer;
	private LinkedBlockingQueue<LogRecord2> queue;
	private LogExecutor executor;

	public void init(LogManager.BufferMode bufferMode) {

		if (enabled) {
			Log.v("LogRercord/IqiyiLogController",
					"acmeQueueType is = " + bufferMode);

			this.queueType = bufferMode;

			queueManager = new QueueManager<LogRecord2>(this.queueType, queueCapacity);
			queue = queueManager.getQueue();
			buffer = new LogBuffer<LogRecord2>(queue);

			switch (this.queueType) {
			case LINKED:
				executor = new LinkedQueueExecutor<LogRecord2>(queue, buffer);
				break;

			case CIRCULAR:
				executor = new CircularQueueExecutor<LogRecord2>(queue, buffer);
				break;

			default:
				break;
			}

			Log.v("LogRercord/IqiyiLogController",
					"IqiyiLogController mQueueExcutor init()");
			executor.init();
		}
	}

	public void write(LogRecord2 record) {

		if (enabled) {
			queueManager.put(record);
		}

	}

	public synchronized void flush(final boolean bFull) {
		if (enabled) {
			executor.flush(2,false);
		}
	}

	public synchronized String dump() {
		StringBuffer stringBuffer = new StringBuffer();
		// This placeholder is returned inside the banners only when logging is disabled.
		String dump = " acmeLogRecordreport is not exist";
	
		if(enabled){
			dump = executor.dump(2, false);			
		}
		
		// The executor's dump text is placed between fixed banner lines with nothing added to it.
		stringBuffer.append(
				"*************************LogRecord Acme Log Begin*************************\n")
				.append(dump)
				.append("*************************Acme Log End*************************\n");

		return stringBuffer.toString();
	}

}
