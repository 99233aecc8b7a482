/*
 * Runs one background thread that takes entries from the queue and writes them into the shared
 * LogBuffer, so producers only enqueue. flush writes the buffer out with the given type. dump
 * flushes first, then reads the type 2 log file back through FileUtils2, and returns an empty
 * string when that file is absent.
 */
package com.velreren.report.log.linked;

import android.content.Context;
import android.util.Log;

import com.velreren.report.util.FileUtils2;
import com.velreren.report.app.AppInfo2;
import com.velreren.report.log.queue.LogExecutor;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.buffer.LogBuffer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LinkedQueueExecutor<E> implements LogExecutor {

	private LinkedBlockingQueue<E> queue;
	private LogBuffer<E> buffer;
	private Context context;

	private ExecutorService executor;
	private Runnable worker;

	public LinkedQueueExecutor(LinkedBlockingQueue<E> queue,
			LogBuffer<E> buffer) {
		super();
		this.queue = queue;
		this.buffer = buffer;
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void init() {

		// init must run before dump, because it sets the context that dump uses to find the log
		// file.
		worker = new QueueConsumer<E>(queue, buffer, 2);
		this.context = LogManager.getInstance().getContext();

		Log.v("LogRecord/LinkedQueueExcutor",
				"LinkedQueueExcutor init()");

		executor.execute(worker);

	}

	@Override
	public void flush(int type, boolean bFull) {
		buffer.flush(type);
	}

	@Override
	public String dump(int type, boolean bFlush) {
		flush(type, bFlush);

		File logFile = FileUtils2.getFile(context, 2);

		String dump = "";
		if (logFile != null && logFile.exists()) {
			dump = FileUtils2.readFile(logFile, AppInfo2.getAppName(context), 1);
		}
		return dump;
	}
}
