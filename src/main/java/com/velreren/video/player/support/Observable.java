/*
 * Keeps a thread-safe copy-on-write list of listeners for subclasses to use; addListener2 appends
 * a listener only if no equal one is already present, and returns whether it was added.
 */
package com.velreren.video.player.support;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class Observable<T> {
	protected final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();
	
	public final boolean addListener2(T listener) {
		boolean result = false;
		
		if (! listeners.contains(listener))
		{
			result = listeners.add(listener);
		}
		
		if (LogUtils.mIsDebug) {
			LogUtils.d("Observable<T>", "addListener(" + listener + ") return " + result);
		}
		
		return result;
	}
}
