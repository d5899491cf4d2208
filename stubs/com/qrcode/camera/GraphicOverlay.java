/*
 * Stand-in for the barcode scanner's GraphicOverlay (com.qrcode.camera), which no registry serves:
 * the layer drawn over the camera preview. With no camera the preview and the overlay share one
 * scale, so a length in image pixels is the same in view pixels.
 */
package com.qrcode.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GraphicOverlay extends View {

    public GraphicOverlay(Context context) {
        this(context, null);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A length in image pixels, in view pixels. */
    public float scale(float imagePixel) {
        return imagePixel;
    }
}
