/*
 * Checks the VRS request groups (video, login, auth and collect) against the test backend, each
 * run synchronously into a Result callback. No @Before sets up the backend here, so every test
 * hands the backend host to ApiUrls first. Login results feed later calls: the cookie from
 * thirdPartyLogin is what the VIP auth and VIP check requests take. The account name, vip01 or
 * guest01, decides whether the backend grants the whole video, a preview or a refusal.
 */
package com.velreren.tvapi.vrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.testing.Backend;
import com.velreren.tvapi.ApiUrls;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.tvapi.type.WatchType;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.tvapi.vrs.result.ApiResultUserInfo;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrsRequestsTest {

    /**
     * Bounded to ApiResult as VrsCallback's type parameter; it records the parsed result or the
     * ApiException just as the TV API test's helper does.
     */
    static final class Result<T extends ApiResult> implements VrsCallback<T> {
        T value;
        ApiException error;

        @Override
        public void onSuccess(T value) {
            this.value = value;
        }

        @Override
        public void onException(ApiException error) {
            this.error = error;
        }
    }

    @Test
    public void m3u8ComesBackForTheAskedDefinitionWithItsPlayKey() {
        ApiUrls.recordRequest(Backend.host());
        Result<ApiResultM3u8> result = new Result<ApiResultM3u8>();
        // The vid v1001_4 asks for definition 4, which comes back as info.vd; getVid(5) must then
        // name the vid for definition 5 of the same video.
        VideoApi.m3u8FromTvidVid.loadSyncWith(result, new RequestLogger(), "1001", "v1001_4", "", "");
        assertNull(result.error);
        M3u8Info info = result.value.data;
        assertEquals(4, info.vd);
        assertEquals("v1001_5", info.getVid(5));
        // The URL itself is the assert message, so a failure shows what came back; it must start
        // with the backend's stream path for album 202001 and carry qypid and qyid parameters.
        assertTrue(info.m3utx, info.m3utx.startsWith(Backend.url("/stream/202001/v1001_4.m3u8?qypid=")));
        assertTrue(info.m3utx, info.m3utx.contains("_5201&qyid="));
    }

    @Test
    public void unknownVideoComesBackAsApiException() {
        ApiUrls.recordRequest(Backend.host());
        Result<ApiResultM3u8> result = new Result<ApiResultM3u8>();
        VideoApi.m3u8FromTvidVid.loadSync(result, "999", "v999_4", "", "");
        assertNull(result.value);
        assertEquals("A00110", result.error.getCode());
    }

    /**
     * Logs the account in and checks that a non-empty cookie came back. It then asks for VIP auth
     * of video 1002 with that cookie and fails the test if the auth call reported an error.
     */
    private static ApiResultAuthVipVideo authVipAfterLogin(String account) {
        Result<ApiResultUserInfo> login = new Result<ApiResultUserInfo>();
        LoginApis.thirdPartyLogin.loadSync(login, "", account, "");
        String cookie = login.value.getUser().getCookie();
        assertFalse(cookie.isEmpty());
        Result<ApiResultAuthVipVideo> auth = new Result<ApiResultAuthVipVideo>();
        AuthApi.authVipVideo.loadSyncWith(auth, new RequestLogger(), "1002", "v1002_4", "0", "dev-1", cookie);
        assertNull(auth.error);
        return auth.value;
    }

    @Test
    public void vipVideoIsWholeForAVipLoginAndAPreviewForAGuest() {
        ApiUrls.recordRequest(Backend.host());
        // A VIP login gets the whole video and no preview, while a guest gets a MINUTE_TYPE
        // preview with previewTime "6".
        assertFalse(authVipAfterLogin("vip01").canPreview());
        ApiResultAuthVipVideo guest = authVipAfterLogin("guest01");
        assertTrue(guest.canPreview());
        assertEquals(WatchType.MINUTE_TYPE, guest.getWatchType());
        assertEquals("6", guest.previewTime);
    }

    @Test
    public void vipCheckReplyIsSignedForAVipLoginAndRefusedForAGuest() {
        ApiUrls.recordRequest(Backend.host());
        Result<ApiResultUserInfo> vip = new Result<ApiResultUserInfo>();
        LoginApis.thirdPartyLogin.loadSync(vip, "", "vip01", "");
        Result<ApiResultKeepaliveInterval> check = new Result<ApiResultKeepaliveInterval>();
        CollectApi.verifyVipRequest.loadSync(check, vip.value.getUser().getCookie());
        assertNull(check.error);
        assertTrue(check.value.checkSign());

        Result<ApiResultUserInfo> guest = new Result<ApiResultUserInfo>();
        LoginApis.thirdPartyLogin.loadSync(guest, "", "guest01", "");
        Result<ApiResultKeepaliveInterval> refused = new Result<ApiResultKeepaliveInterval>();
        CollectApi.verifyVipRequest.loadSync(refused, guest.value.getUser().getCookie());
        // A guest's cookie must be refused with code Q00301, reaching onException instead of
        // onSuccess.
        assertEquals("Q00301", refused.error.getCode());

        Result<ApiResultKeepaliveInterval> interval = new Result<ApiResultKeepaliveInterval>();
        // The keepalive interval request takes a client id instead of a cookie, and the backend
        // answers 60.
        CollectApi.keepaliveIntervalRequest.loadSync(interval, "client-1");
        assertEquals(60, interval.value.data.interval);
    }
}
