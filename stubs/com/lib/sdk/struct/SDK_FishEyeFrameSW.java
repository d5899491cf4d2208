// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW {
    public int st_0_version;
    public int st_1_lensType;
    public Object st_2_centerOffsetX;
    public Object st_3_centerOffsetY;
    public Object st_4_radius;
    public Object st_5_imageWidth;
    public Object st_6_imageHeight;
    public Object st_7_viewAngle;
    public Object st_8_viewMode;
}
