/*
 * Checks whether the account behind the cookie holds valid VIP standing and writes a VipState onto
 * the PlaybackHolder. doWork passes only the cookie to verifyVipRequest, with a CheckVipCallback
 * bound to the JobContext. On success the callback always sets either VIP_VALID or VIP_INVALID
 * before reporting success. On failure it leaves the VIP state unchanged and reports an
 * AuthResult.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.vrs.CollectApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackHolder;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;
import com.velreren.video.utils.LogUtils;

public final class CheckVipAccountJob extends EntityJob {

    /**
     * The only request parameter; it appears in logs and messages only as "***" or null.
     */
    private final String cookie;

    public CheckVipAccountJob(PlaybackHolder data, JobListener listener, String cookie) {
        super(data, listener);
        this.cookie = cookie;

        if (LogUtils.mIsDebug) {
            LogUtils.d("Player/Data/CheckVipAccountJob",
                    new StringBuilder().append("<init>: ")
                            .append("cookie=").append(cookie == null ? null : "***")
                            .toString()
            );
        }
    }

    @Override
    public void doWork(JobContext callback) {
        VrsCallback apiCallback = new CheckVipCallback(callback);
        CollectApi.verifyVipRequest.loadSync(apiCallback, cookie);
    }

    class CheckVipCallback extends JobCallback implements VrsCallback {
        private CheckVipAccountJob job = CheckVipAccountJob.this;

        public CheckVipCallback(JobContext jobContext) {
            super(jobContext);
        }

        @Override
        public void onException(ApiException exception) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("Player/Data/CheckVipAccountJob",
                        "onException: code=" + exception.getCode()
                                + ", msg=" + exception.getMessage(),
                        exception
                );
            }
            StringBuilder msg = new StringBuilder("api:checkVipAccount, cookie:").append(job.cookie == null ? null : "***")
                    .append(", expMsg:").append(exception.getMessage());
            // The failure carries the API error code and a message that names the API with the
            // cookie masked.
            AuthResult fail = new AuthResult(exception.getCode(), msg.toString(), exception);

            // The holder's VIP state is not touched on this path, so it keeps whatever value it
            // had before.
            job.notifyJobFail2(getCallback(), fail);
        }

        @Override
        public void onSuccess(ApiResult result) {
            // The response's send-alive flag is read as the VIP flag, and checkSign is the second
            // condition.
            ApiResultKeepaliveInterval apiRs = (ApiResultKeepaliveInterval) result;
            boolean isVip = apiRs.getSendAliveFlag();
            boolean checkSign = apiRs.checkSign();

            if (LogUtils.mIsDebug) {
                LogUtils.d("Player/Data/CheckVipAccountJob",
                        new StringBuilder().append("onSuccess: ")
                                .append("isVip=").append(isVip).append(", ")
                                .append("isCheckSign=").append(checkSign).toString()
                        );
            }

            // Both values must be true. For example, isVip=true with checkSign=false gives
            // VIP_INVALID; UNKNOWN and NOT_VIP are never set here.
            if (isVip && checkSign) {
                job.getData().setVipState(VipState.VIP_VALID);
            } else {
                job.getData().setVipState(VipState.VIP_INVALID);
            }

            // Success is reported for both valid and invalid outcomes; callers read the result
            // from the holder.
            job.notifyJobSuccess2(getCallback());
        }
    }

}
