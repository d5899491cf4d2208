// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

/** For each channel, 1 where a tap on the picture turns the PTZ to that point. */
public class MultiChnPtzLocate implements Serializable {
    public int[] pointLinkGoto;

    public int[] getPointLinkGoto() {
        return pointLinkGoto;
    }
}
