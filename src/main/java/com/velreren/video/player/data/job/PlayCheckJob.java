/*
 * Runs a server play check for one video and turns the outcome into job success or failure. doWork
 * logs the ids and calls the playCheck API with the common SDK parameters and the VRS tv id. It
 * hands the API a PlayCheckListener bound to the job context. On an exception the listener marks
 * the preview as unplayable and reports an AuthResult; on any response it reports success.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class PlayCheckJob extends VideoJob
{

    public PlayCheckJob(PlaybackInfo videoinfo, JobListener joblistener)
    {
        super(videoinfo, joblistener);
    }

    @Override
    public final void doWork(JobContext jobcontext)
    {
        if(LogUtils.mIsDebug)
            LogUtils.d("PlayerSdk/PlayCheckJob", (new StringBuilder()).append("onRun() albumId=").append(getData().getTvId()).append(", tvId=").append(getData().getVrsTvId()).toString());
        // The listener carries this JobContext, so its callbacks report completion against the
        // same context that started the job.
        TvApi.playCheck.fetchSyncWith(new PlayCheckListener(jobcontext), PlayerSdkUtils.buildApiParams(), getData().getVrsTvId());
    }

    final class PlayCheckListener extends JobCallback
        implements Callback
    {

        /**
         * Set to PlayCheckJob.this in the constructor; the callbacks reach the job's data and
         * notify methods through it.
         */
        private PlayCheckJob owner;

        @Override
        public final void onException(ApiException apiexception)
        {
            if(LogUtils.mIsDebug)
                LogUtils.d("PlayerSdk/PlayCheckJob", (new StringBuilder()).append("onException(").append(apiexception).append(")").toString());
            // The preview is marked unplayable before the failure is reported, so whoever handles
            // the failure already sees the cannot-play type.
            owner.getData().getPreview().setPreviewType(com.velreren.video.player.data.PreviewInfo.PreviewType.PREVIEW_TYPE_CANNOTPLAY);
            StringBuilder stringbuilder = (new StringBuilder()).append("api:playCheck, albumId:").append(owner.getData().getTvId()).append(", exception msg:");
            String s = apiexception.getMessage();
            // The result keeps the API error code, the exception itself and a message. For tv id
            // 123 and exception message timeout, the message is "api:playCheck, albumId:123,
            // exception msg:timeout".
            AuthResult authresult = new AuthResult(apiexception.getCode(), stringbuilder.append(s).toString(), apiexception);
            owner.notifyJobFail2(getCallback(), authresult);
        }

        @Override
        public final void onSuccess(Object obj)
        {
            // Any response counts as success, because the result code is only logged. A result
            // that is not an ApiResultCode would throw at this cast.
            ApiResultCode apiresultcode = (ApiResultCode)obj;
            if(LogUtils.mIsDebug)
                LogUtils.d("PlayerSdk/PlayCheckJob", (new StringBuilder()).append("onSuccess(").append(apiresultcode).append(")").toString());
            owner.notifyJobSuccess2(getCallback());
        }

        public PlayCheckListener(JobContext jobcontext)
        {
            super(jobcontext);
            owner = PlayCheckJob.this;
        }
    }

}
