/*
 * Holds localized labels for the panorama display modes, looked up once with FunSDK.TS when the
 * class loads; an index into panoramaModes selects a mode's label.
 */
package app.filetypes;

import com.lib.FunSDK;

public class PanoramaModeNames {
    public static String[] panoramaModes = {
            FunSDK.TS("ORIG"),
            FunSDK.TS("R"),
            FunSDK.TS("P180_ALL"),
            FunSDK.TS("P180_ONE"),
            FunSDK.TS("P180_TWO"),
            FunSDK.TS("P360_FULL"),
            FunSDK.TS("P360_SEPE"),
            FunSDK.TS("P360_HALF"),
            FunSDK.TS("ROP_R"),
            FunSDK.TS("RORR_R"),
            FunSDK.TS("RRRR_R"),
            FunSDK.TS("RRP_R"),
            FunSDK.TS("P360_FE"),};
}
