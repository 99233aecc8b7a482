/*
 * Checks that a broadcast whose action is the package name plus ".log" sets LogUtils.mIsDebug from
 * its "debug" extra: "true" turns logging on, and any other text, "yes" included, turns it off.
 * The three sends run in order, so each check also shows the flag changing from what the step
 * before left.
 */
package com.velreren.video.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogBroadcastReceiverTest {

    /**
     * Idling the main looper runs the queued delivery, so the receiver has acted before the caller
     * reads the flag.
     */
    private void broadcast(Context context, String debug) {
        Intent intent = new Intent(context.getPackageName() + ".log");
        intent.putExtra("debug", debug);
        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void debugExtraSwitchesLoggingThroughTheManifestReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        broadcast(context, "false");
        assertFalse(LogUtils.mIsDebug);
        broadcast(context, "true");
        assertTrue(LogUtils.mIsDebug);
        broadcast(context, "yes");
        assertFalse(LogUtils.mIsDebug);
    }
}
