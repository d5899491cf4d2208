// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class DetectTrackDirectionBean implements java.io.Serializable {
    private int verticalInvert;
    private int horizontalInvert;
    public int getHorizontalInvert() { return horizontalInvert; }
    public int getVerticalInvert() { return verticalInvert; }
    public void setHorizontalInvert(int a0) { this.horizontalInvert = a0; }
    public void setVerticalInvert(int a0) { this.verticalInvert = a0; }
}
