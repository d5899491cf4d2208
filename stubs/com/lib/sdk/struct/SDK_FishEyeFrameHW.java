// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** Lens parameters of a device that corrects the image itself: the scene it shows. */
public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public byte st_0_secene;
}
