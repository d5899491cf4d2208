// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class DevAppBindFlagBean implements java.io.Serializable {
    public boolean beBinded;

    public boolean isBeBinded() {
        return beBinded;
    }

    public void setBeBinded(boolean beBinded) {
        this.beBinded = beBinded;
    }
}
