/*
 * Stand-in for the barcode scanner's BarcodeResult (com.qrcode.camera), which no registry serves:
 * where a decoded code lies in the camera image.
 */
package com.qrcode.camera;

import android.graphics.Rect;

public class BarcodeResult {

    private final Rect boundingBox;

    public BarcodeResult(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
