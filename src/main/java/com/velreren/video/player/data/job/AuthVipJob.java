/*
 * Asks the authVipVideo API whether the current video may be played and records the answer in the
 * job's PlaybackInfo. doWork wraps the JobContext in an AuthVipCallback and hands it to
 * loadSyncWith, and all results come back through that callback. On failure the callback marks the
 * preview as cannot-play and reports an AuthResult. On success it sets the preview type, the
 * preview length and the preview flag, then reports success. The cookie is logged only as "***" or
 * null.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.type.WatchType;
import com.velreren.tvapi.vrs.AuthApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.data.PreviewInfo.PreviewType;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class AuthVipJob extends VideoJob {
    /**
     * Sent as the device id argument and included in failure messages.
     */
    private final String uniqueDeviceId;
    private final String cookie;

    public AuthVipJob(PlaybackInfo data, JobListener listener, String uid, String cookie) {
        super(data, listener);
        this.uniqueDeviceId = uid;
        this.cookie = cookie;
        if (LogUtils.mIsDebug) {
            LogUtils.d("AuthVipJob", "AuthVipJob(" + data + ", " + uid + ", " + (cookie == null ? null : "***") + ")");
        }
    }

    @Override
    public void doWork(JobContext callback) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(
                    "AuthVipJob",
                    "onRun() vrsAlbumId=" + getData().getTvId() + ", vrsVid=" + getData().getVid()
                            + ", uniqueDeviceId=" + this.uniqueDeviceId
                            + ", cookie=" + (this.cookie == null ? null : "***"));
        }

        VrsCallback apiCallback = new AuthVipCallback(callback);
        // Arguments are sent in this order: vrs tv id, vid, the constant "0", device id and
        // cookie.
        AuthApi.authVipVideo.loadSyncWith(apiCallback, PlayerSdkUtils.buildApiParams(), getData().getVrsTvId(),
                getData().getVid(), "0", uniqueDeviceId, cookie);
    }

    class AuthVipCallback extends JobCallback implements VrsCallback {
        /**
         * Reference to the enclosing job, used to reach its data, its device id, its cookie and
         * its notify methods.
         */
        private AuthVipJob job = AuthVipJob.this;

        public AuthVipCallback(JobContext jobContext) {
            super(jobContext);
        }

        @Override
        public void onException(ApiException exception) {
            if ( LogUtils.mIsDebug) {
                LogUtils.d(
                        "AuthVipJob",
                        "onException(" + exception + ")" + "errorcode=" + exception.getCode());
            }

            // The cannot-play type is written before failure is reported, so any reader of
            // getPreview sees it even though the job failed.
            job.getData().getPreview().setPreviewType(
                    PreviewInfo.PreviewType.PREVIEW_TYPE_CANNOTPLAY);
            String code = exception.getCode();
            StringBuilder msg = new StringBuilder("api:authVipVideo, albumId:").append(job.getData().getTvId())
                    .append(", vid:").append(job.getData().getVid())
                    .append(", uuid:").append(job.uniqueDeviceId)
                    .append(", cookie:").append(job.cookie == null ? null : "***")
                    .append(", exception msg:").append(exception.getMessage());
            // The AuthResult carries the API error code, a context message with the cookie masked,
            // and the exception itself.
            job.notifyJobFail2(getCallback(), new AuthResult(code, msg.toString(), exception));
        }

        @Override
        public void onSuccess(ApiResult rawData) {
            ApiResultAuthVipVideo result = (ApiResultAuthVipVideo) rawData;
            // This log is not gated by mIsDebug, so it is written in every build.
            LogUtils.d(
                    "AuthVipJob",
                    "onSuccess(" + result + "), " + "canPreview="
                            + result.canPreview() + ", " + "watchType="
                            + result.getWatchType() + ", " + "previewTime="
                            + result.previewTime);

            PlaybackInfo localData = job.getData();
            // Stays CANPLAY when canPreview is false, and also for watch types other than minute
            // and whole.
            PreviewType previewType = PreviewType.PREVIEW_TYPE_CANPLAY;
            boolean canPreview = result.canPreview();
            if (canPreview) {
                WatchType watchType = result.getWatchType();
                switch (watchType) {
                case MINUTE_TYPE:
                    // previewTime is given in minutes and stored in seconds. For example, "5"
                    // becomes 300, which SdkVideoInfo.getEndTime later turns into 300000.
                    localData.setLength(60 * PlayerUtils.parseInt(result.previewTime));
                    previewType = PreviewType.PREVIEW_TYPE_MINUITE;
                    break;
                case WHOLE_TYPE:
                    // The preview episodes are only logged; nothing is stored from them.
                    String[] episodes = result.getPreviewEpisodes();
                    if (LogUtils.mIsDebug) {
                        for (String value : episodes) {
                            LogUtils.d("AuthVipJob",
                                    "onSuccess() trySeeEpisodes: " + value);
                        }
                    }
                    previewType = PreviewType.PREVIEW_TYPE_EPISODE;
                    break;
                default:
                    break;
                }

                // Only preview results clear the vid and definition and call reset; a full-play
                // result leaves them as they were.
                localData.clearVid();
                localData.reset();
                localData.clearDefinition();
            }
            // The preview flag follows canPreview, which makes getEndTime cap playback at the
            // preview length.
            localData.setLive(canPreview);
            // The preview type is written after the flag in both cases: CANPLAY, MINUITE or
            // EPISODE.
            localData.getPreview().setPreviewType(previewType);

            // Success is reported whether or not preview applies; the outcome is read from the
            // PlaybackInfo.
            job.notifyJobSuccess2(getCallback());
        }
    }
}
