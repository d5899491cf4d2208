// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class LP4GLedParameterBean implements java.io.Serializable {
    private int brightness;
    private int type;
    public int getType() { return type; }
    public int getBrightness() { return brightness; }
    public void setType(int a0) { this.type = a0; }
    public void setBrightness(int a0) { this.brightness = a0; }
}
