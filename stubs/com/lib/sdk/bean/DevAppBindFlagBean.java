// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class DevAppBindFlagBean implements java.io.Serializable {
    private boolean beBinded;
    public boolean isBeBinded() { return beBinded; }
    public void setBeBinded(boolean a0) { this.beBinded = a0; }
}
