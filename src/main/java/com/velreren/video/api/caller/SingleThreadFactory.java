/*
 * Builds threads named after the pool, a running counter and the pool size, like
 * PoolThreadFactory; BaseApiCaller's one-thread constructor uses it.
 */
package com.velreren.video.api.caller;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SingleThreadFactory
  implements ThreadFactory
{
  private AtomicInteger threadCounter;
  private String poolName;
  private int poolSize;
  
  SingleThreadFactory(String paramString, int paramInt)
  {
    this.poolName = paramString;
    this.poolSize = paramInt;
    this.threadCounter = new AtomicInteger(0);
  }
  
  @Override
  public final Thread newThread(Runnable paramRunnable)
  {
    // With the name "api" and size 1, the first thread is "api:1/1", and any replacement thread
    // increments the counter, giving "api:2/1".
    String str = this.poolName + ":" + this.threadCounter.incrementAndGet() + "/" + this.poolSize;
    return new Thread(paramRunnable, str);
  }
}
