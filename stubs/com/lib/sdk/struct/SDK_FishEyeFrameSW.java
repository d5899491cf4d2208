// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** Lens parameters for correcting a fish-eye image in the app. */
public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
    public byte st_0_version;
    public byte st_1_lensType;
    public short st_2_centerOffsetX;
    public short st_3_centerOffsetY;
    public short st_4_radius;
    public short st_5_imageWidth;
    public short st_6_imageHeight;
    public byte st_7_viewAngle;
    public byte st_8_viewMode;
}
