package com.velreren.tvapi.vrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.testing.Backend;
import com.velreren.tvapi.ApiUrls;
import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {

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

    @Test
    public void m3u8ComesBackForTheAskedDefinitionWithItsPlayKey() {
        ApiUrls.recordRequest(Backend.host());
        Result result = new Result();
        VideoApi.m3u8FromTvidVid.loadSyncWith(result, new RequestLogger(), "1001", "v1001_4", "", "");
        assertNull(result.error);
        M3u8Info info = result.value.data;
        assertEquals(4, info.vd);
        assertEquals("v1001_5", info.getVid(5));
        assertTrue(info.m3utx, info.m3utx.startsWith(Backend.url("/stream/202001/v1001_4.m3u8?qypid=")));
        assertTrue(info.m3utx, info.m3utx.contains("_5201&qyid="));
    }

    @Test
    public void unknownVideoComesBackAsApiException() {
        ApiUrls.recordRequest(Backend.host());
        Result result = new Result();
        VideoApi.m3u8FromTvidVid.loadSync(result, "999", "v999_4", "", "");
        assertNull(result.value);
        assertEquals("A00110", result.error.getCode());
    }
}
