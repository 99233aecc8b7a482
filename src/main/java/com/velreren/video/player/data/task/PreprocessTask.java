/*
 * Checks in the background whether the logged-in account is VIP and reports the outcome to a
 * PreprocessListener on the main thread. startCheck starts a worker thread. When the network is up
 * and the user is logged in, that thread either reports NOT_VIP directly or runs a
 * CheckVipAccountJob for member types that need a server check. The job's listener and the notify
 * methods post messages to a handler on the main looper. The handler turns message 1 into
 * onVipReady and message 2 into onException.
 */
package com.velreren.video.player.data.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.tvapi.type.MemberType2;
import com.velreren.video.player.data.PlaybackHolder;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.data.job.CheckVipAccountJob;
import com.velreren.video.player.data.job.JobHolder;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.Job;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class PreprocessTask
{

    /**
     * Runs on the main looper, so listener callbacks happen on the main thread whichever thread
     * sent the message.
     */
    final class MessageHandler extends Handler
    {
        private PreprocessTask owner;

        public final void handleMessage(Message message)
        {
            if(LogUtils.mIsDebug)
                LogUtils.d("Player/Data/PreprocessTask", (new StringBuilder()).append("MyEventListener.handleMessage(").append(message).append(")").toString());
            // What 1 carries a VipState in obj; what 2 carries an int in arg1 and a VipCheckResult
            // in obj. Other codes are ignored.
            switch(message.what)
            {
            case 1:
                // With no listener set, the message is dropped.
                if(owner.listener != null)
                {
                    VipState vipstate = (VipState)message.obj;
                    owner.listener.onVipReady(vipstate);
                    return;
                }
                break;
            case 2:
                if(owner.listener != null)
                {
                    int i = message.arg1;
                    VipCheckResult vipcheckresult = (VipCheckResult)message.obj;
                    owner.listener.onException(i, vipcheckresult.video, vipcheckresult.exception);
                }
                break;
            default:
                break;
            }
        }

        public MessageHandler(Looper looper)
        {
            super(looper);
            owner = PreprocessTask.this;
        }
    }

    /**
     * Bundles the video and the error so both fit in the single obj of one Message for the
     * onException callback.
     */
    final class VipCheckResult
    {

        AuthResult exception;
        PlaybackInfo video;

        public VipCheckResult(PlaybackInfo playbackinfo, AuthResult autherror)
        {
            video = playbackinfo;
            exception = autherror;
        }
    }
    

    final class PreprocessRunnable
        implements Runnable
    {
        /**
         * A fresh holder per runnable, passed as the check job's data; on success the listener
         * reads the VIP state back from the job's data.
         */
        private PlaybackHolder checkVipJob;
        private PreprocessTask owner;

        @Override
        public final void run()
        {
            // With no network, or with the user logged out, the runnable ends without reporting
            // anything to the listener.
            if(PlayerUtils.isNetworkAvailable())
            {
                boolean flag = PlayerSdkUtils.getAccountManager().isLoggedIn();
                if(LogUtils.mIsDebug)
                    LogUtils.d("Player/Data/PreprocessTask", (new StringBuilder()).append("PreprocessRunnable.run(), isLogin=").append(flag).toString());
                if(flag)
                {
                    String s1 = PlayerSdkUtils.getAccountManager().getCookie();
                    boolean flag1 = false;
                    MemberType2 membertype = PlayerSdkUtils.getAccountManager().getUserType();
                    // A null member type leaves flag1 false, so it is reported as NOT_VIP.
                    if(membertype != null)
                    {
                        // member types whose VIP state is checked with the server
                        switch(membertype)
                        {
                        case EXPIRE_MEMBER:
                        case PHONE_MONTH_VIP_MEMBER:
                        case PLATINUM_VIP_MEMBER:
                        case SILVER_VIP_MEMBER:
                        case VIP_MEMBER:
                        case GOLD_VIP_MEMBER:
                            flag1 = true;
                            break;
                        default:
                            flag1 = false;
                            break;
                        }
                    }
                    // For these member types the outcome comes from the job's listener, so the
                    // return skips the NOT_VIP report below.
                    if(flag1)
                    {
                        Job job = new CheckVipAccountJob(checkVipJob, owner.vipCheckListener, s1);
                        job.runJob(owner.resultHolder);
                        return;
                    }
                    // Logged-in users of any other member type are reported as NOT_VIP without a
                    // server call.
                    owner.notifyCheckVipReady(VipState.NOT_VIP);
                }
            }
        }

        public PreprocessRunnable(){
            owner = PreprocessTask.this;
            checkVipJob = new PlaybackHolder();
        }
    }
    /**
     * MessageHandler calls both methods on the main thread.
     */
    public interface PreprocessListener
    {
        public abstract void onException(int i, PlaybackInfo playbackinfo, AuthResult autherror);

        public abstract void onVipReady(VipState vipstate);
    }

    private final JobHolder jobHolder;
    private PreprocessListener listener;
    /**
     * Bound to the main looper in the constructor; every result reaches the listener through it.
     */
    private Handler handler;
    private final JobContext resultHolder;
    private final Context context;
    private PlaybackInfo video;
    /**
     * Shared by every runnable this task starts. It posts success as a VIP state and failure as an
     * exception for the task's video.
     */
    private JobListener vipCheckListener;

    public PreprocessTask(Context context1, PreprocessListener preprocesslistener, PlaybackInfo playbackinfo)
    {
        handler = new MessageHandler(Looper.getMainLooper());
        vipCheckListener = new JobListener<PlaybackHolder>(){
            @Override
            public final void onJobFinished(Job<PlaybackHolder> job)
            {
                if(LogUtils.mIsDebug)
                    LogUtils.d("Player/Data/PreprocessTask", (new StringBuilder("mCheckVipListener.onJobDone(")).append(job).append(")").toString());
                // State 2 reports the VIP state from the job's data, and state 3 reports the job's
                // error for the task's video. Other states report nothing.
                switch(job.getState())
                {
                case 2:
                    VipState vipstate = job.getData().getVipState();
                    notifyCheckVipReady(vipstate);
                    return;
                case 3:
                    notifyException(video, job.getError());
                    break;
                default:
                    break;
                }
            }
        };

        context = context1;
        resultHolder = new JobContext();
        jobHolder = new JobHolder();
        listener = preprocesslistener;
        video = playbackinfo;
    }

    protected final void notifyCheckVipReady(VipState vipstate)
    {
        if(LogUtils.mIsDebug)
            LogUtils.d("Player/Data/PreprocessTask", (new StringBuilder("notifyCheckVipReady(")).append(vipstate).append(")").toString());
        handler.obtainMessage(1, vipstate).sendToTarget();
    }

    protected final void notifyException(PlaybackInfo playbackinfo, AuthResult autherror)
    {
        String s;
        String s1;
        Message message;
        // A null error is allowed: the code and message are logged as null, and the null error
        // still goes to the listener.
        if(autherror != null)
        {
            s = autherror.getCode();
            s1 = autherror.getMessage();
        } else
        {
            s = null;
            s1 = null;
        }
        if(LogUtils.mIsDebug)
            LogUtils.d("Player/Data/PreprocessTask", (new StringBuilder("notifyException(")).append(playbackinfo).append(", ").append(s).append(", ").append(s1).append(")").toString());
        message = handler.obtainMessage(2);
        // arg1 is always 6 here and reaches onException as its int argument.
        message.arg1 = 6;
        message.obj = new VipCheckResult(playbackinfo, autherror);
        message.sendToTarget();
    }

    /**
     * Each call starts a new thread with a fresh runnable and holder, so repeated calls run
     * independent checks that share resultHolder.
     */
    public final void startCheck()
    {
        (new Thread(new PreprocessRunnable(), "checkvip and enforcestress")).start();
    }
}
