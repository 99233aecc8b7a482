/*
 * Queries packageContentOfAlbum for the current album and reports the outcome to the job context.
 * doWork sends the album id from getTvId with the cookie, using a PurchaseTypeCallback bound to
 * the JobContext. The callback either reports an AuthResult built from the exception or reports
 * success once a response arrives.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.vrs.VideoApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultPackageContent;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class FetchPurchaseTypeJob extends VideoJob {

    private final String cookie;

    public FetchPurchaseTypeJob(PlaybackInfo data, String cookie) {
        // Passes a null JobListener to VideoJob, unlike the other jobs, which take one from their
        // caller.
        super(data, null);
        this.cookie = cookie;
    }

    @Override
    public void doWork(JobContext callback) {
        // Logged in every build, with the cookie masked.
        LogUtils.d("FetchPurchaseTypeJob",
                "onRun() vrsAlbumId=" + this.getData().getTvId() + ", mCookie=" + (this.cookie == null ? null : "***"));
        // getTvId returns the album id in SdkVideoInfo, which matches the album parameter this API
        // takes.
        VideoApi.packageContentOfAlbum.loadSyncWith(new PurchaseTypeCallback(callback), PlayerSdkUtils
                .buildApiParams(), getData().getTvId(), cookie);
    }

    class PurchaseTypeCallback extends JobCallback implements VrsCallback {
        private FetchPurchaseTypeJob job = FetchPurchaseTypeJob.this;

        public PurchaseTypeCallback(JobContext jobContext) {
            super(jobContext);
        }

        @Override
        public void onException(ApiException exception) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("FetchPurchaseTypeJob", "onException(" + exception + ")");
            }

            StringBuilder msg = new StringBuilder(
                    "api:packageContentOfAlbum, albumId:").append(job.getData().getTvId())
                    .append(", cookie:").append(job.cookie == null ? null : "***").append(", exception msg:")
                    .append(exception.getMessage());
            // The failure carries the API code and a message naming the album id, with the cookie
            // masked.
            AuthResult fail = new AuthResult(exception.getCode(), msg.toString(), exception);
            job.notifyJobFail2(getCallback(), fail);
        }

        @Override
        public void onSuccess(ApiResult result) {
            // The response is cast to the package-content result before its flag is read.
            ApiResultPackageContent apiRs = (ApiResultPackageContent) result;
            if (LogUtils.mIsDebug) {
                LogUtils.d(
                        "FetchPurchaseTypeJob",
                        "onSuccess(" + apiRs + ") buyVip="
                                + apiRs.isCanBuyPlatinumPackage() + "");
            }

            PlaybackInfo localData = job.getData();
            PreviewInfo previewInfo = localData.getPreview();
            boolean buyVip = apiRs.isCanBuyPlatinumPackage();

            // Success is reported on every response.
            job.notifyJobSuccess2(getCallback());
        }
    }
}
