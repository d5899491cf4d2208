// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

/** Which sensor each lens shows, which stream is zoomed and how far it may zoom. */
public class SensorInfoBean implements Serializable {
    public int maxTimes;
    public int sensorMain;
    public int sensorExtra;
    public int scaleStream;
    public boolean noPipMode;

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getSensorMain() {
        return sensorMain;
    }

    public int getSensorExtra() {
        return sensorExtra;
    }

    public int getScaleStream() {
        return scaleStream;
    }

    public boolean isNoPipMode() {
        return noPipMode;
    }

    public void setNoPipMode(boolean noPipMode) {
        this.noPipMode = noPipMode;
    }
}
