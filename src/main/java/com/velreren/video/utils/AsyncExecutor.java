/*
 * Runs Runnables off the caller's thread by wrapping each one in an AsyncTask and submitting it to
 * one shared cached pool. The pool creates threads on demand and reuses idle ones.
 */
package com.velreren.video.utils;

import android.os.AsyncTask;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncExecutor
{
	private static ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory()
	{
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public final Thread newThread(Runnable r)
		{
			// Thread numbers come from the counter and start at 1, so the first thread is named
			// "[Async QY Pool]#1".
			return new Thread(r, new StringBuilder("[Async QY Pool]").append("#").append(threadNumber.getAndIncrement()).toString());
		}
	});

	public static ExecutorService getThreadPool()
	{
		return threadPool;
	}
	
	public static void execute(Runnable runnable)
	{
		// A null runnable is dropped without scheduling anything.
		if (runnable == null)
			return;
		
		RunnableTask task = new RunnableTask(runnable);
		task.executeOnExecutor(AsyncExecutor.getThreadPool());
	}
	
	static final class RunnableTask extends AsyncTask<Void, Void, Void>
	{
		private Runnable runnable;

		public RunnableTask(Runnable runnable)
		{
			this.runnable = runnable;
		}

		protected Void doInBackground( Void...params )
		{
			if (null != this.runnable)
			{
				// The priority is set on every run because pooled threads are reused across tasks.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				this.runnable.run();
			}

			return null;
		}
	}
}
