// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.entity;

public class H5TitleBean implements java.io.Serializable {
    public java.util.List<com.lib.sdk.entity.H5TitleBean.RightFunBtn> rightFunBtn;
    public boolean backShow;
    public boolean cloudExpired;

    public boolean isBackShow() {
        return backShow;
    }

    public java.util.List<com.lib.sdk.entity.H5TitleBean.RightFunBtn> getRightFunBtn() {
        return rightFunBtn;
    }

    public static class RightFunBtn implements java.io.Serializable {
        public String funName;

        public String getFunName() {
            return funName;
        }
    }
}
