// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class CameraParamBean implements java.io.Serializable {
    public String DayNightColor;
    public int PictureMirror;
    public int PictureFlip;
    public int DncThr;
}
