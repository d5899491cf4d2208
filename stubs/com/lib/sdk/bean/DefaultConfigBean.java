// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class DefaultConfigBean implements java.io.Serializable {
    private int allConfig;
    public void setAllConfig(int a0) { this.allConfig = a0; }
}
