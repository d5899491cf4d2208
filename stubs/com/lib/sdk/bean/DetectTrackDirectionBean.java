// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class DetectTrackDirectionBean implements java.io.Serializable {
    public int verticalInvert;
    public int horizontalInvert;

    public int getHorizontalInvert() {
        return horizontalInvert;
    }

    public int getVerticalInvert() {
        return verticalInvert;
    }

    public void setHorizontalInvert(int horizontalInvert) {
        this.horizontalInvert = horizontalInvert;
    }

    public void setVerticalInvert(int verticalInvert) {
        this.verticalInvert = verticalInvert;
    }
}
