// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.smartdevice;

public class InquiryStatusBean implements java.io.Serializable {
    public int devStatus;

    public int getDevStatus() {
        return devStatus;
    }
}
