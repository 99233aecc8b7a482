/*
 * An eager static singleton that holds at most one listener. register and addListener both
 * overwrite it, unregister clears it, and getListener returns null when none is set.
 */
package com.velreren.report.listener.registry;

import com.velreren.report.listener.ILogRecordListener;

/**
 * Holds the one log record listener; a listener set later replaces the one before it.
 */
public class ListenerRegistry {
	private static ListenerRegistry instance = new ListenerRegistry();
	private ILogRecordListener listener;

	public static ListenerRegistry getInstance() {
		return instance;
	}

	public void register(ILogRecordListener listener) {
		this.listener = listener;
	}

	public void addListener(ILogRecordListener listener) {
		register(listener);
	}

	public void unregister() {
		listener = null;
	}

	public ILogRecordListener getListener() {
		return listener;
	}
}
