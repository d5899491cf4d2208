// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** Lens parameters of a device that reports a calibration matrix. */
public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
}
