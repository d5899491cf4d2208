/*
 * Stand-in for the vendor doorbell library's PreloadReview (com.xm.device.idr.entity): turns the
 * Base64 fish-eye frame text that a doorbell sends with its preview into the frame's bytes.
 */
package com.xm.device.idr.entity;

import android.util.Base64;

public class PreloadReview {

    public static byte[] getFishFrame(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
