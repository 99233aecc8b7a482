/*
 * Calls the m3u8 VRS action through TvApiFactory with the VrsAuthFilter and checks both outcomes
 * against the local backend. Result records whichever callback the server calls: a known id comes
 * back as a parsed ApiResultM3u8, an unknown id as an ApiException with its code.
 */
package com.velreren.tvapi.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velreren.testing.Backend;
import com.velreren.tvapi.ApiUrls;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.core.VrsAuthFilter;
import com.velreren.tvapi.vrs.fetch.ApiActions;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvApiFactoryTest {

    static final class Result implements VrsCallback<ApiResultM3u8> {
        ApiResultM3u8 value;
        ApiException error;

        @Override
        public void onSuccess(ApiResultM3u8 value) {
            this.value = value;
        }

        @Override
        public void onException(ApiException error) {
            this.error = error;
        }
    }

    /** The 003 layer: the auth filter fetches the auth id, TaggedLogger sends, the reply is parsed. */
    @Test
    public void m3u8ThroughTheFilteredVrsServerComesBackParsedOrAsApiException() {
        // The recorded host must be set before the server is built, so the requests go to the
        // backend.
        ApiUrls.recordRequest(Backend.host());
        ResultCallback<ApiResultM3u8> server = TvApiFactory.createVrsServerByRequest(
                TvApiFactory.createVrsRequest(ApiActions.M3U8), VrsAuthFilter.getInstance(), ApiResultM3u8.class, "m3u8");
        Result found = new Result();
        // loadSync calls the callback before returning, so the fields can be read straight after
        // it.
        server.loadSync(found, "1001", "v1001_4", "", "");
        assertNull(found.error);
        // The vd of 4 matches the suffix of the requested "v1001_4", and asking for vd 5 gives
        // "v1001_5".
        assertEquals(4, found.value.data.vd);
        assertEquals("v1001_5", found.value.data.getVid(5));

        Result unknown = new Result();
        server.loadSync(unknown, "999", "v999_4", "", "");
        assertNull(unknown.value);
        // An unknown id leaves value unset and reports the API error code A00110.
        assertEquals("A00110", unknown.error.getCode());
    }
}
