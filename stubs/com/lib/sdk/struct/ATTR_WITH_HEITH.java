// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** A video's size in pixels. */
public class ATTR_WITH_HEITH {
    public int st_0_width;
    public int st_1_height;
}
