/*
 * Checks that QRUtils gives null until initial has been called with the application and a jar
 * path, and after that a square bitmap narrower than the 300 pixels asked for.
 */
package com.velreren.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRUtilsTest {

    @Test
    public void qrImageIsCutFromTheGivenSizeWithOnePixelOfMargin() {
        assertNull(QRUtils.createQRImage("http://127.0.0.1/x", 300, 300)); // not initialised
        QRUtils.initial(RuntimeEnvironment.getApplication(), "qr/zxing.jar");
        Bitmap bitmap = QRUtils.createQRImage("http://127.0.0.1/x", 300, 300);
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        assertTrue(bitmap.getWidth() > 200 && bitmap.getWidth() < 300);
        // A transparent corner with black at (1,1) means exactly one pixel of margin before the
        // first dark module, which in a QR code is the corner of the top-left finder pattern.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(1, 1));
    }
}
