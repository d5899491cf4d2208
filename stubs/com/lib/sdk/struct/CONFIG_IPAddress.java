// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class CONFIG_IPAddress {
    private String ip;
    public void setIp(byte a0, byte a1, byte a2, byte a3) { }
    public String getIp() { return ip; }
}
