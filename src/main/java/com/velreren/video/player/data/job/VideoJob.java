/*
 * Job over a PlaybackInfo whose default doWork reports success at once. AuthTask uses plain
 * instances as pass-through steps, and subclasses such as PlayCheckJob override doWork.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.support.job.Job;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;

public class VideoJob extends Job<PlaybackInfo>
{

    public VideoJob(PlaybackInfo playbackinfo, JobListener joblistener)
    {
        super(playbackinfo, joblistener);
    }

    @Override
    public void doWork(JobContext jobcontext)
    {
        notifyJobSuccess2(jobcontext);
    }
}
