// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetDns implements java.io.Serializable {
    public String spareAddress;
    public String address;

    public String getAddress() {
        return address;
    }

    public String getSpareAddress() {
        return spareAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSpareAddress(String spareAddress) {
        this.spareAddress = spareAddress;
    }
}
