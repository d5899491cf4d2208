// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SDK_TitleDot {
    public byte[] st_3_pDotBuf = new byte[64];
    public int st_0_width;
    public int st_1_height;
}
