/*
 * Loops forever, taking entries from a blocking queue and writing each one as a line to a
 * LogBuffer under a fixed type. It formats LogRecord2 entries and passes String entries through
 * unchanged. The loop ends only when take is interrupted.
 */
package com.velreren.report.log.linked;

import com.velreren.report.log.buffer.LogBuffer;
import com.velreren.report.log.core.LogRecord2;
import com.velreren.report.log.format.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueConsumer<E> implements Runnable {

	private LinkedBlockingQueue<E> queue;
	private LogBuffer<E> buffer;
	private int type;

	public QueueConsumer(LinkedBlockingQueue<E> queue, LogBuffer<E> buffer,
			int type) {
		super();
		this.queue = queue;
		this.buffer = buffer;
		this.type = type;
	}

	@Override
	public void run() {
		try {

			while (true) {

				// block until an entry is available
				E item = queue.take();
				// An entry of any other type is written as an empty line.
				String data = "";
				if (item instanceof LogRecord2) {
					LogRecord2 record = (LogRecord2) item;
					data = LogUtils.format(record);

				} else if (item instanceof String) {
					data = (String) item;
				}
				buffer.writeLine(data, type);

			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
