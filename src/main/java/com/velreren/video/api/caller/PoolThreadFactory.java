/*
 * Names each thread it creates after the pool name, a running counter and the pool size;
 * BaseApiCaller uses it for its multi-thread pools.
 */
package com.velreren.video.api.caller;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory
  implements ThreadFactory
{
  private AtomicInteger threadCounter;
  private String poolName;
  private int poolSize;
  
  PoolThreadFactory(String paramString, int paramInt)
  {
    this.poolName = paramString;
    this.poolSize = paramInt;
    this.threadCounter = new AtomicInteger(0);
  }
  
  @Override
  public final Thread newThread(Runnable paramRunnable)
  {
    // With the name "api" and size 4, threads are named "api:1/4", "api:2/4" and so on; the
    // counter never resets, so a replacement thread can read "api:5/4".
    String str = this.poolName + ":" + this.threadCounter.incrementAndGet() + "/" + this.poolSize;
    return new Thread(paramRunnable, str);
  }
}
