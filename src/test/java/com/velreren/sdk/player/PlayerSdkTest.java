package com.velreren.sdk.player;

import static org.junit.Assert.assertArrayEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 11, failure path: no plugin in the assets or the records gives onFailed(-1, 0). */
@RunWith(RobolectricTestRunner.class)
public class PlayerSdkTest {

    /** {what, extra} of onFailed, or {1, 0} for onSuccess. */
    private int[] initialize() throws Exception {
        final int[] result = new int[2];
        PlayerSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), new Parameter(),
                new PlayerSdk.OnInitializedListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = 1;
                    }

                    @Override
                    public void onFailed(int what, int extra) {
                        result[0] = what;
                        result[1] = extra;
                    }
                });
        for (int i = 0; i < 200 && result[0] == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void initializeWithNoLoadablePluginFailsAndCanBeRetried() throws Exception {
        assertArrayEquals(new int[] {-1, 0}, initialize());
        assertArrayEquals(new int[] {-1, 0}, initialize());
    }
}
