// Stand-in for the device/cloud SDK's encoder helpers (bit rates of a device's video encoder).
package com.lib;

public class DevSDK {
    public static int CheckSubResRate(int[] params) { return 1; }
    public static int GetMainMaxRateEx(int maxEncPower, long resMask, int res, int isMultiChn, int fps) { return fps; }
    public static int GetDefaultBitRate(int compression, int res, int quality, int gop, int fps, int pal, int devType) { return 0; }
}
