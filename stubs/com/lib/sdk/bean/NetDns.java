// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetDns implements java.io.Serializable {
    private Object spareAddress;
    private Object address;
    public Object getAddress() { return address; }
    public Object getSpareAddress() { return spareAddress; }
}
