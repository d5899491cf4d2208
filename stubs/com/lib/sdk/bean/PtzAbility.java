// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class PtzAbility implements java.io.Serializable {
    public int direction;
    public int ptzChannel;

    public int getPtzChannel() {
        return ptzChannel;
    }

    public int getDirection() {
        return direction;
    }
}
