// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class LP4GLedParameterBean implements java.io.Serializable {
    public int brightness;
    public int type;

    public int getType() {
        return type;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
