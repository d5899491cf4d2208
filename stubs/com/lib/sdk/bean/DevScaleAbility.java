// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

/** Whether a lens of the device zooms itself ("DevScaleAbility", one entry a lens). */
public class DevScaleAbility implements Serializable {
    public boolean devScale;
    public boolean pipMode;
    public int sensorNum;

    public boolean isDevScale() {
        return devScale;
    }

    public boolean isPipMode() {
        return pipMode;
    }

    public int getSensorNum() {
        return sensorNum;
    }
}
