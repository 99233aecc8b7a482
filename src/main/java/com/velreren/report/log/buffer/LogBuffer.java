/*
 * Accumulates formatted log lines in a StringBuffer and passes the whole buffer, with a type code,
 * to FileUtils2.writeBuffer when it fills up or when flush is called.
 */
package com.velreren.report.log.buffer;

import android.content.Context;

import com.velreren.report.util.FileUtils2;
import com.velreren.report.log.LogManager;

import java.util.concurrent.LinkedBlockingQueue;

public class LogBuffer<E> {

	protected LinkedBlockingQueue<E> queue;
	protected StringBuffer buffer = null;
	private Context context;

	public boolean isFull() {
		// The limit counts characters, not bytes, so a buffer holding 10 * 1024 = 10240 characters
		// or more counts as full.
		if (buffer.length() >= 10 * 1024) {
			return true;
		} else {
			return false;
		}
	}

	public LogBuffer(LinkedBlockingQueue<E> queue) {
		super();
		this.queue = queue;
		buffer = new StringBuffer();
		context = LogManager.getInstance().getContext();
	}

	public void writeLine(String value, int type) {
		buffer.append(value);
		buffer.append("\n");

		if (isFull()) {
			flush(type);
		}
	}

	public void flush(int type) {
		FileUtils2.writeBuffer(context, buffer, type);
	}

}
