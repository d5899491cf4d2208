// Stand-in for the device/cloud SDK's video decoder manager: keeps the hardware-decoding choice.
package com.lib.decoder;

public class DecoderManaer {
    private static boolean hardDecoding;

    public static void SetEnableHDec(boolean enable) {
        hardDecoding = enable;
    }
}
