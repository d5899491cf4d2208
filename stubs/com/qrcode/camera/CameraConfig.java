/*
 * Stand-in for the barcode scanner's CameraConfig (com.qrcode.camera), which no registry serves:
 * holds the preview and picture sizes chosen for the camera.
 */
package com.qrcode.camera;

import com.google.android.gms.common.images.Size;

public class CameraConfig {

    public static class SizePair {
        public final Size preview;
        public final Size picture;

        public SizePair(Size preview, Size picture) {
            this.preview = preview;
            this.picture = picture;
        }
    }
}
