/*
 * Fetches the playlist addresses for the current tv id and vid, and stores the chosen URL in the
 * PlaybackInfo through setTvId, which SdkVideoInfo keeps as its play URL. doWork sends the request
 * with an M3u8Callback bound to the JobContext. The callback either reports an AuthResult on
 * failure or stores the URL and reports success. The cookie is logged only as "***" or null.
 */
package com.velreren.video.player.data.job;

import android.text.TextUtils;

import com.velreren.tvapi.vrs.VideoApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.player.support.job.JobContext;
import com.velreren.video.player.support.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public final class FetchM3u8Job extends VideoJob {

    /**
     * Sent as the user id argument and included in failure messages.
     */
    private final String uid;

    private final String cookie;

    public FetchM3u8Job(PlaybackInfo data, JobListener listener, String uid, String cookie) {
        super(data, listener);
        this.uid = uid;
        this.cookie = cookie;
        if (LogUtils.mIsDebug) {
            LogUtils.d("FetchM3u8Job", "FetchM3u8Job(" + data + ", " + uid + ", " + (cookie == null ? null : "***") + ")");
        }
    }

    @Override
    public void doWork(JobContext callback) {
        // Logged in every build, not only when mIsDebug is set.
        LogUtils.d(
                "FetchM3u8Job", "onRun() mUid=" + this.uid + ", mCookie=" + (this.cookie == null ? null : "***")
                        + ", vrsTvId=" + this.getData().getVrsTvId() + ", vrsVid="
                        + this.getData().getVid() +
                ", " + this.getData());

        // Arguments are sent in this order: vrs tv id, vid, uid and cookie.
        VideoApi.m3u8FromTvidVid.loadSyncWith(new M3u8Callback(callback), PlayerSdkUtils.buildApiParams(), getData()
                .getVrsTvId(), getData().getVid(), uid, cookie);
    }

    class M3u8Callback extends JobCallback implements VrsCallback {
        private FetchM3u8Job job = FetchM3u8Job.this;

        public M3u8Callback(JobContext jobContext) {
            super(jobContext);
        }

        @Override
        public void onException(ApiException exception) {
            LogUtils.e("FetchM3u8Job", "onException(" + exception + ")");
            StringBuilder msg = new StringBuilder("api:m3u8FromTvidVid, tvId:").append(
                    job.getData().getVrsTvId()).append(", vid:").append(job.getData().getVid())
                    .append(", uid:").append(job.uid).append(", cookie:").append(job.cookie == null ? null : "***")
                    .append(", exception msg:").append(exception.getMessage());
            // The failure carries the API code and a message naming the tv id, vid and uid, with
            // the cookie masked.
            AuthResult fail = new AuthResult(exception.getCode(), msg.toString(), exception);
            job.notifyJobFail2(getCallback(), fail);
        }

        @Override
        public void onSuccess(ApiResult result) {
            ApiResultM3u8 apiRs = (ApiResultM3u8) result;
            if (LogUtils.mIsDebug) {
                LogUtils.d("FetchM3u8Job", "onSuccess(" + apiRs + ")");
            }

            // A null result or null data leaves the stored URL unchanged, and the job still
            // reports success.
            if (apiRs != null) {
                if (apiRs.data != null) {
                    M3u8Info info = apiRs.data;
                    // Prefers m3utx unless TextUtils.isEmpty finds it null or "". For example,
                    // m3utx null with m3u set picks m3u.
                    String url = TextUtils.isEmpty(info.m3utx) ? info.m3u : info.m3utx;

                    if (LogUtils.mIsDebug) {
                        // Head and tail times are only logged here; nothing in this job stores
                        // them.
                        LogUtils.d("FetchM3u8Job", "onSuccess: " + "m3u8=" + info.m3u + ", "
                                + "m3u8tx=" + info.m3utx + ", " + "head time=" + info.head + ", "
                                + "tail time=" + info.tail + ", " + "url=" + url);
                    }

                    // Stores the URL as the play URL, which getPlayUrl later returns.
                    job.getData().setTvId(url);
                }
            }

            // Success is reported whether or not a URL was stored.
            job.notifyJobSuccess2(getCallback());
        }
    }
}
