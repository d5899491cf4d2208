// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class H5TitleBean implements java.io.Serializable {
    private java.util.List<com.lib.sdk.entity.H5TitleBean.RightFunBtn> rightFunBtn;
    private boolean backShow;
    public boolean cloudExpired;
    public boolean isBackShow() { return backShow; }
    public java.util.List<com.lib.sdk.entity.H5TitleBean.RightFunBtn> getRightFunBtn() { return rightFunBtn; }
    public static class RightFunBtn implements java.io.Serializable {
        private Object funName;
        public Object getFunName() { return funName; }
    }
}
