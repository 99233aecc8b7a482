/*
 * Runs the TV API requests against the test backend under Robolectric and checks what comes back
 * parsed. Each test makes a Result callback, runs one request synchronously and then reads the
 * callback at once. The callback holds either the parsed value or the ApiException. The setup runs
 * before every test and must come before any request: it hands the backend host to ApiUrls and
 * registers the device credentials that the device check uses.
 */
package com.velreren.tvapi.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.testing.Backend;
import com.velreren.tvapi.ApiUrls;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvApiTest {

    /** Keeps what a request hands its callback. */
    static final class Result<T> implements Callback<T> {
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

    @Before
    public void pointAtBackend() {
        ApiUrls.recordRequest(Backend.host());
        TvApi.registerDevice("register-1", "key-1", "client-1");
    }

    @Test
    public void requestsComeBackParsedWithTheBackendData() {
        Result<ApiResultDeviceCheck> device = new Result<ApiResultDeviceCheck>();
        TvApi.deviceCheck.fetchSync(device);
        assertNull(device.error);
        assertFalse(device.value.data.authId.isEmpty());
        // The device check must leave its auth id in ApiFilter, where the requests that follow can
        // find it.
        assertEquals(device.value.data.authId, ApiFilter.instance().getAuthId());

        Result<ApiResultAlbum> album = new Result<ApiResultAlbum>();
        // fetchSyncWith takes a RequestLogger before the request arguments; the unknown-album test
        // passes null there instead.
        TvApi.albumDetail.fetchSyncWith(album, new RequestLogger(), "202002");
        assertNull(album.error);
        assertEquals("Night Harbour", album.value.data.name);
        assertTrue(album.value.data.isVipVideo());
        assertEquals(4, album.value.data.vidl.size());

        Result<ApiResultVrsTv2TvQId> tvId = new Result<ApiResultVrsTv2TvQId>();
        // VRS id 3002 maps to TV id 303002, and the play check below uses that id.
        TvApi.vrsToQipuId.fetchSyncWith(tvId, new RequestLogger(), "3002");
        assertEquals("303002", tvId.value.data);

        Result<ApiResultCode> play = new Result<ApiResultCode>();
        TvApi.playCheck.fetchSync(play, "303002");
        assertNull(play.error);
        assertEquals("N000000", play.value.code);
    }

    @Test
    public void unknownAlbumComesBackAsApiException() {
        Result<ApiResultAlbum> album = new Result<ApiResultAlbum>();
        // An unknown album must reach onException only, so value stays null and the error carries
        // the backend's code and message.
        TvApi.albumDetail.fetchSyncWith(album, null, "999999");
        assertNull(album.value);
        assertNotNull(album.error);
        assertEquals("E000404", album.error.getCode());
        assertEquals("album not found", album.error.getMessage());
    }
}
