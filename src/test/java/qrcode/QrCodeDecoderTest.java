package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.util.AppUtils;

/** A device code picked from the gallery is read back from the picture. */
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

    /**
     * The text of a code that the app drew on its screen, read as a picture of that code alone:
     * ZXing's finder, which looks for the code in a photo, misses about one such drawn code in 150,
     * so the tests that read a code with a time or a random id in it read it this way.
     */
    public static String shown(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
