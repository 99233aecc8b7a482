/*
 * Abstract base for jobs whose data is a PlaybackHolder; its constructor only passes the holder
 * and listener on to Job.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.data.PlaybackHolder;
import com.velreren.video.player.support.job.Job;
import com.velreren.video.player.support.job.JobListener;

public abstract class EntityJob extends Job<PlaybackHolder>
{

    public EntityJob(PlaybackHolder playbackholder, JobListener joblistener)
    {
        super(playbackholder, joblistener);
    }
}
