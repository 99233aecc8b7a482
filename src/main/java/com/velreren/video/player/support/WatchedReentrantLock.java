/*
 * Reentrant lock that, in debug builds, logs before and after each lock and unlock so that waits
 * and releases can be traced. The tag is built once in the constructor from the lock's hash code
 * and its name, so locks with the same name can be told apart.
 */
package com.velreren.video.player.support;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.locks.ReentrantLock;

public final class WatchedReentrantLock extends ReentrantLock {
	private final String lockName;
	private final String tag;

	public WatchedReentrantLock(String lockName) {
		super();
		this.lockName = lockName;
		this.tag = "WatchedReentrantLock[" + hashCode() + "] " + this.lockName;
	}

	@Override
	public final void lock() {
		if(LogUtils.mIsDebug) LogUtils.d(tag, "lock() begin.");
		super.lock();
		if(LogUtils.mIsDebug) LogUtils.d(tag, "lock() end.");
	}
	
	@Override
	public final void unlock() {
		if(LogUtils.mIsDebug) LogUtils.d(tag, "unlock() begin.");
		super.unlock();
		if(LogUtils.mIsDebug) LogUtils.d(tag, "unlock() end.");
	}
}
