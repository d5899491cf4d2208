package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** A device code picked from the gallery (job 3) is read back from the picture. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDecoderTest {

    @Test
    public void readsTheCodeInAPictureAndNothingFromABlankOne() {
        Bitmap code = AppUtils.createQrBitmap(AppUtils.encodeQrCode("5c1e9b07a2d4f318", 300, null));
        assertEquals("5c1e9b07a2d4f318", QrCodeDecoder.decode(code));

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrCodeDecoder.decode(blank));
    }
}
