package com.app.fxw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Renders a view into a PNG. Needs @GraphicsMode(NATIVE): the LEGACY shadows draw nothing. */
public final class Screenshots {
    private Screenshots() {}

    public static File save(View view, String fileName) throws IOException {
        return save(view, fileName, null);
    }

    /** The view, and over it in its middle a dialog's window (when one is given). */
    public static File save(View view, String fileName, View over) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        if (over != null && over.getWidth() > 0) {
            canvas.drawColor(0x99000000);
            canvas.translate((view.getWidth() - over.getWidth()) / 2f, (view.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, fileName);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
