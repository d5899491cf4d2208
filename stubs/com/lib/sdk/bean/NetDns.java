// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetDns implements java.io.Serializable {
    public String spareAddress;
    public String address;
    public String getAddress() { return address; }
    public String getSpareAddress() { return spareAddress; }
    public void setAddress(String a0) { this.address = a0; }
    public void setSpareAddress(String a0) { this.spareAddress = a0; }
}
