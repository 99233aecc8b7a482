/*
 * Names the threads of ReportSender's single-thread pool from a counter.
 */
package com.velreren.report.config;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TrackerThreadFactory implements ThreadFactory {
    private AtomicInteger atomic;

    TrackerThreadFactory() {
        this.atomic = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 0 and is incremented first, so names run Tracker1/1, Tracker2/1
        // and so on as threads are created.
        return new Thread(r, new StringBuilder(
                "Tracker").append(atomic.incrementAndGet()).append("/1").toString());
    }
}
