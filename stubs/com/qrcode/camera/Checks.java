/*
 * Stand-in for the barcode scanner's argument checks (com.qrcode.camera), which no registry
 * serves.
 */
package com.qrcode.camera;

public class Checks {

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
