/*
 * Checks whether one video may be played by building a chain of jobs, running it and blocking the
 * caller until the chain reports a result. VIP videos go through a purchase-type fetch, VIP auth,
 * the play check and the stream step; other videos start at the play check. Jobs report through
 * two listeners that set the shared authResult field and wake the waiting thread with notifyAll.
 * If no result has arrived after the wait, auth returns a timeout result.
 */
package com.velreren.video.player.data.task;

import android.content.Context;

import com.velreren.video.api.ApiException;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.job.AuthVipJob;
import com.velreren.video.player.data.job.FetchM3u8Job;
import com.velreren.video.player.data.job.FetchPurchaseTypeJob;
import com.velreren.video.player.data.job.PlayCheckJob;
import com.velreren.video.player.data.job.VideoJob;
import com.velreren.video.player.data.job.WaitLock;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.Job;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class AuthTask
{

    private final WaitLock lock;
    /**
     * One context is reused by every auth call, and each chain is started with it.
     */
    private final JobContext resultHolder;
    private final Context context;
    /**
     * Cleared at the start of each auth call and set by the listeners. After the wait, its value
     * decides between a real result and a timeout.
     */
    private AuthResult authResult;

    static
    {
        // Runs once when the class is initialized, before the first instance is built.
        SdkVersion.getCore();
    }

    public AuthTask(Context context1){
        context = context1;
        resultHolder = new JobContext();
        lock = new WaitLock();
    }

    // Intermediate jobs only report cancellation or failure; on success the next job runs.
    private JobListener middleListener = new JobListener<PlaybackInfo>()
    {

        @Override
        public final void onJobFinished(Job<PlaybackInfo> job)
        {
            if(LogUtils.mIsDebug)
                LogUtils.d("PlayerSdk/AuthTask", (new StringBuilder()).append("mMiddleListener.onJobDone(").append(job).append(")").toString());
            // State 4 is read as cancelled and state 3 as failed. Any other state, such as
            // success, returns without notifying, so the waiter keeps waiting for a later job.
            if(job.getState() == 4)
                authResult = new AuthResult("auth_cancelled");
            else
            {
                if(job.getState() != 3)
                    return;
                // A failed job that carries no error still yields a result, so a failure never
                // leaves authResult null.
                if(job.getError() != null)
                    authResult = job.getError();
                else
                    authResult = new AuthResult("auth_unknown_error");
            }
            safeNotify();
        }

    };
    private JobListener endListener = new JobListener<PlaybackInfo>()
    {

        @Override
        public final void onJobFinished(Job<PlaybackInfo> job)
        {
            if(LogUtils.mIsDebug)
                LogUtils.d("PlayerSdk/AuthTask", (new StringBuilder()).append("mEndListener.onJobDone(").append(job).append(")").toString());
            // Unlike middleListener, state 2 here is final success. For any state other than 2, 3
            // or 4, authResult is left as it is, but the waiter is still woken.
            if(job.getState() == 2)
                authResult = new AuthResult("auth_success");
            else if(job.getState() == 4)
                authResult = new AuthResult("auth_cancelled");
            else if(job.getState() == 3)
            {
                if(job.getError() != null)
                    authResult = job.getError();
                else
                    authResult = new AuthResult("auth_unknown_error");
            }
            safeNotify();
        }

    };

    // Runs the auth job chain and blocks until a result arrives or the wait times out.
    public final synchronized AuthResult auth(PlaybackInfo playbackinfo)
    {
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/AuthTask", (new StringBuilder(">> auth(")).append(playbackinfo).append(")").toString());
        // A null video returns an unknown-error result at once, without touching authResult or
        // starting any job.
        if(playbackinfo == null)
        {
            if(LogUtils.mIsDebug)
                LogUtils.e("PlayerSdk/AuthTask", "auth: video is null!");
            return new AuthResult("auth_unknown_error");
        }
        boolean flag;
        String s;
        Job job1;
        // Mode 1001 skips the server play check: a plain VideoJob, which succeeds at once, takes
        // its place in the chain.
        if(playbackinfo.getMode() == 1001)
            flag = true;
        else
            flag = false;
        // Reset so that a result left from an earlier call cannot be taken for this one; auth is
        // synchronized, so calls on one instance do not overlap.
        authResult = null;
        
        // Account name, cookie and uid are read once here and passed to the jobs that need them.
        s = PlayerSdkUtils.getAccountName();
        String s1 = PlayerSdkUtils.getAccountManager().getCookie();
        String s2 = PlayerSdkUtils.getAccountManager().getUid();
        Job job;
        if(playbackinfo.isVip())
        {
            // The purchase-type job is built without a listener, so only the later steps report to
            // this task.
            FetchPurchaseTypeJob purchasetypejob = new FetchPurchaseTypeJob(playbackinfo, s1);
            Job authvipjob = new AuthVipJob(playbackinfo, middleListener, s, s1);
            authvipjob.stopPropagation();
            Job fetchvipvideojob;
            if(!flag)
                fetchvipvideojob = new PlayCheckJob(playbackinfo, middleListener);
            else
                fetchvipvideojob = new VideoJob(playbackinfo, middleListener);
            fetchvipvideojob.stopPropagation();
            Job job2;
            // Player type 3 ends the chain with a plain VideoJob instead of FetchM3u8Job. For
            // example, a VIP video in mode 1001 on player type 3 runs FetchPurchaseTypeJob,
            // AuthVipJob, VideoJob and VideoJob.
            if(MovieManager.getInstance().getCurrentPlayerType() == 3)
                job2 = new VideoJob(playbackinfo, endListener);
            else
                job2 = new FetchM3u8Job(playbackinfo, endListener, s2, s1);
            // The casts require each linked job to be a VideoJob instance.
            purchasetypejob.addNextJobs(new VideoJob[] {
                (VideoJob)authvipjob
            });
            authvipjob.addNextJobs(new VideoJob[] {
                (VideoJob)fetchvipvideojob
            });
            fetchvipvideojob.addNextJobs(new VideoJob[] {
                (VideoJob)job2
            });
            job1 = purchasetypejob;
        } else
        {
            if(!flag)
                job = new PlayCheckJob(playbackinfo, middleListener);
            else
                job = new VideoJob(playbackinfo, middleListener);
            job.stopPropagation();
            Job endJob;
            if(MovieManager.getInstance().getCurrentPlayerType() == 3)
                endJob = new VideoJob(playbackinfo, endListener);
            else
                endJob = new FetchM3u8Job(playbackinfo, endListener, s2, s1);
            job.addNextJobs(new VideoJob[] {
                (VideoJob)endJob
            });
            job1 = job;
        }
        // runJob may finish the whole chain before it returns; in that case authResult is already
        // set and the wait below is skipped.
        job1.runJob(resultHolder);
        // auth has held this object's monitor since it was entered, so a listener's safeNotify
        // cannot run until wait releases it. A notify therefore cannot slip in between this check
        // and the wait.
        if(authResult == null)
            safeWait();
        // A result that is still null here follows a 60-second wait, an interrupt or an early
        // wake-up, so the caller gets a timeout result.
        if(authResult == null)
        {
            authResult = new AuthResult("auth_timedout", "auth timeout", new ApiException(null, "-50", null, null));
            if(LogUtils.mIsDebug)
                LogUtils.w("PlayerSdk/AuthTask", (new StringBuilder("auth: api timed out, error=")).append(authResult).toString());
        }
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/AuthTask", (new StringBuilder("<< auth(")).append(playbackinfo).append(") return ").append(authResult).toString());
        return authResult;
    }

    private synchronized void safeWait()
    {
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/AuthTask", (new StringBuilder("safeWait(60000) begin.")).toString());
        try{
        // Waits at most 60000 ms. While waiting, it releases the monitor taken by auth, which lets
        // listener threads enter safeNotify.
        wait(60000L);
        }catch(InterruptedException interruptedexception)
        {
            // An interrupt is only printed; auth then treats a still-missing result as a timeout.
            interruptedexception.printStackTrace();
        }
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/AuthTask", (new StringBuilder("safeWait(60000) end.")).toString());
    }

    private synchronized void safeNotify()
    {
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/AuthTask", "safeNotify() begin.");
        try{
        // The method is synchronized, so the monitor that notifyAll needs is held here.
        notifyAll();
        }catch(IllegalMonitorStateException illegalmonitorstateexception)
        {
            LogUtils.w("PlayerSdk/AuthTask", "", illegalmonitorstateexception);
        }
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/AuthTask", "safeNotify() end.");
    }
}
