// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChnTitleOSDCharParamBean implements java.io.Serializable {
    public int textColor;
    public int backColor;
    public int subStreamHeight;
    public int mainStreamHeight;

    public int getMainStreamHeight() {
        return mainStreamHeight;
    }

    public int getSubStreamHeight() {
        return subStreamHeight;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setMainStreamHeight(int mainStreamHeight) {
        this.mainStreamHeight = mainStreamHeight;
    }

    public void setSubStreamHeight(int subStreamHeight) {
        this.subStreamHeight = subStreamHeight;
    }
}
