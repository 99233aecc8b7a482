/*
 * Chooses the queue for a buffer mode: an unbounded LinkedBlockingQueue for LINKED, or a
 * CircularQueue of the given capacity for CIRCULAR. getQueue exposes this single instance, so
 * producers, the buffer and the executor all share it. Any other mode leaves the queue null; put
 * and clear then only log a message.
 */
package com.velreren.report.log.queue;

import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.queue.factory.ring.CircularQueue;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueManager<E> {

	private LinkedBlockingQueue<E> queue;

	public QueueManager(LogManager.BufferMode iqiyiLogQueueType,
			int iqiyiLogQueueCapacity) {

		Log.v("LogRecord/QueueFactory",
				"QueueManage , acmelogqueuetype = " + iqiyiLogQueueType);

		switch (iqiyiLogQueueType) {
		case LINKED:
			queue = new LinkedBlockingQueue<E>();
			break;

		case CIRCULAR:
			queue = new CircularQueue<E>(iqiyiLogQueueCapacity);
			break;

		default:
			break;
		}
	}

	public LinkedBlockingQueue<E> getQueue() {
		return queue;
	}

	public void put(E object) {
		if (queue != null) {
			try {
				// If the thread is interrupted during put, the entry is dropped after its stack
				// trace is printed.
				queue.put(object);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("LogRecord/QueueFactory", "mLinkedBlockingQueue is null");
		}
	}

	public void clear() {
		if (queue != null) {
			queue.clear();
		} else {
			Log.v("LogRecord/QueueFactory", "mLinkedBlockingQueue is null");
		}
	}

}
