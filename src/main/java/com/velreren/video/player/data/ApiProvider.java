/*
 * Runs ApiJob tasks one at a time, in posting order, on a single background looper thread that
 * starts when the singleton is created. Callers either post a job and return at once, or post it
 * and block until the job's onRun result is ready.
 */
package com.velreren.video.player.data;

import android.os.Handler;
import android.os.HandlerThread;

import com.velreren.tvapi.tv2.ApiRequest;
import com.velreren.video.utils.LogUtils;

/**
 * Runs API jobs on a dedicated handler thread.
 */
public final class ApiProvider {
    public static abstract class ApiJob implements Runnable {
        /**
         * The tag includes the identity hash so that log lines from concurrent jobs can be told
         * apart.
         */
        private final String TAG = "ApiProvider/SdkApiJob@" + Integer.toHexString(hashCode());
        private Object[] params;
        private Object[] result;
        private ApiRequest tvApi;
        
        public ApiJob(Object... params) {
            this.params = params;
            this.tvApi = null;
        }

        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "run: => onRun");
            }
            // The result is written before notifyAll; taking the monitor to notify makes it
            // visible to the thread waiting in awaitResult.
            result = onRun(params);
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "run: <= onRun");
            }
            
            synchronized (this) {
                notifyAll();
            }
        }

        public final synchronized Object[] awaitResult() {
            // Loops until a non-null result exists, so spurious wakeups and interrupts do not end
            // the wait early.
            while (null == result) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.w(TAG, "submit: wait interrupted");
                    }
                }
            }
            return result;
        }
        
        public abstract Object[] onRun(Object... params);
    }
    
    
    private HandlerThread handlerThread;
    private Handler handler;

    private static volatile ApiProvider instance;
    /**
     * Synchronized lazy creation: the first caller builds the instance, which also starts the api
     * thread.
     */
    public static synchronized ApiProvider getInstance() {
        if (instance == null) {
            instance = new ApiProvider();
        }
        return instance;
    }
    private ApiProvider() {
        handlerThread = new HandlerThread("api-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
    
    public final Object[] submitAndGet(ApiJob job) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/ApiProvider", "submitAndGet: job=" + job);
        }
        if (job == null) {
            return null;
        }
        
        handler.post(job);
        // Blocks until the job has run, so it must not be called from the api thread, where the
        // job would sit queued behind this wait.
        return job.awaitResult();
    }
    
    public final void submit(ApiJob job) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/ApiProvider", "submit: job=" + job);
        }
        if (job == null) {
            return;
        }
        
        handler.post(job);
    }
}
