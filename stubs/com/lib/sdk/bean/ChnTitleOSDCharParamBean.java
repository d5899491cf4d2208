// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChnTitleOSDCharParamBean implements java.io.Serializable {
    private int textColor;
    private int backColor;
    private int subStreamHeight;
    private int mainStreamHeight;
    public int getMainStreamHeight() { return mainStreamHeight; }
    public int getSubStreamHeight() { return subStreamHeight; }
    public int getBackColor() { return backColor; }
    public int getTextColor() { return textColor; }
    public void setMainStreamHeight(int a0) { this.mainStreamHeight = a0; }
    public void setSubStreamHeight(int a0) { this.subStreamHeight = a0; }
}
