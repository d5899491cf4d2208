// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class H5TitleBean {
    private java.util.List<com.lib.sdk.entity.H5TitleBean.RightFunBtn> rightFunBtn;
    private boolean backShow;
    public Object cloudExpired;
    public boolean isBackShow() { return backShow; }
    public java.util.List<com.lib.sdk.entity.H5TitleBean.RightFunBtn> getRightFunBtn() { return rightFunBtn; }
    public static class RightFunBtn {
        private Object funName;
        public Object getFunName() { return funName; }
    }
}
