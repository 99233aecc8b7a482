/*
 * Base for the API callbacks. It keeps the JobContext from doWork so that onSuccess and
 * onException can pass it to the notify methods.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.support.job.JobContext;

public class JobCallback {
    private final JobContext callback;

    public JobCallback(JobContext callback) {
        this.callback = callback;
    }

    public final JobContext getCallback() {
        return callback;
    }
}
