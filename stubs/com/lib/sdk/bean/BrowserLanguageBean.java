// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class BrowserLanguageBean implements java.io.Serializable {
    private int browserLanguageType;
    public void setBrowserLanguageType(int a0) { this.browserLanguageType = a0; }
}
