/*
 * Pictures the settings pages send to devices: a device name drawn as an on-screen title of a
 * given height, as base64 JPEG; and a picked image read back for QR decoding.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.util.AppUtils;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The text in textColor on backColor, height pixels high and as wide as the text (even width). */
    public static Bitmap createTitleBitmap(String text, int textColor, int backColor, int height) {
        int h = Math.max(height, 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(h * 0.8f);
        String title = text == null ? "" : text;
        int w = Math.max((int) Math.ceil(paint.measureText(title)) + h / 4, 2);
        Bitmap bitmap = Bitmap.createBitmap(w + (w & 1), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(title, h / 8f, (h - fm.ascent - fm.descent) / 2f, paint);
        return bitmap;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The image at path, scaled down to at most 1024 x 1024; null when unreadable. */
    public static Bitmap loadBitmap(Context context, String path) {
        return AppUtils.decodeBitmap(path, 1024, 1024);
    }
}
