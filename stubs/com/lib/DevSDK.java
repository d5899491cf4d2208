// Stand-in for the vendor's device/cloud SDK: its video encoder arithmetic. A plain model: a
// stream at resolution index r and f frames per second costs (r + 1) * f units of the channel's
// encode power; a resolution mask has bit r set for each resolution the sub stream may use.
package com.lib;

public class DevSDK {
    private static final int MAX_FPS = 30;

    /** 1 when the sub stream {power, mask, mainRes, mainFps, subRes, subFps} fits, else 0. */
    public static int CheckSubResRate(int[] params) {
        int power = params[0];
        int mask = params[1];
        int subRes = params[4];
        boolean allowed = mask == 0 || (subRes >= 0 && subRes < 32 && ((mask >> subRes) & 1) == 1);
        int cost = (params[2] + 1) * params[3] + (subRes + 1) * params[5];
        return allowed && (power <= 0 || cost <= power) ? 1 : 0;
    }

    /** The highest main frame rate at resolution res that leaves room for a sub stream at subFps. */
    public static int GetMainMaxRateEx(int power, int resMask, int res, int multiChannel, int subFps) {
        if (power <= 0) {
            return MAX_FPS;
        }
        int rate = (power - subFps) / (Math.max(res, 0) + 1);
        return Math.max(1, Math.min(MAX_FPS, rate));
    }

    /**
     * A bit rate in kbit/s: 64 per resolution step at 25 fps, scaled by frame rate and quality
     * (1 to 6), halved for H.265 (compression 8), a tenth more for a GOP under 2 seconds.
     */
    public static int GetDefaultBitRate(int compression, int res, int quality, int gop, int fps, int pal, int devType) {
        double rate = 64.0 * (Math.max(res, 0) + 1) * Math.max(fps, 1) / 25.0;
        rate *= Math.max(1, Math.min(quality, 6)) / 3.0;
        if (compression == 8) {
            rate /= 2;
        }
        if (gop > 0 && gop < 2) {
            rate *= 1.1;
        }
        return Math.max(32, (int) Math.round(rate));
    }
}
