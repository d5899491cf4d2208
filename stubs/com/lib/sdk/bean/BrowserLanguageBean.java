// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class BrowserLanguageBean implements java.io.Serializable {
    public int browserLanguageType;

    public void setBrowserLanguageType(int browserLanguageType) {
        this.browserLanguageType = browserLanguageType;
    }
}
