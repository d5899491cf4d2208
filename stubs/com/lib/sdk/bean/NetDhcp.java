// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetDhcp implements java.io.Serializable {
    private boolean enable;
    public boolean isEnable() { return enable; }
    public void setEnable(boolean a0) { this.enable = a0; }
}
