// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** An IPv4 address as four bytes, first octet first. */
public class CONFIG_IPAddress {
    public byte[] st_0_ip = new byte[4];

    public void setIp(byte a, byte b, byte c, byte d) {
        st_0_ip[0] = a;
        st_0_ip[1] = b;
        st_0_ip[2] = c;
        st_0_ip[3] = d;
    }

    /** Dotted form, such as "192.168.1.10". */
    public String getIp() {
        return (st_0_ip[0] & 0xff) + "." + (st_0_ip[1] & 0xff) + "." + (st_0_ip[2] & 0xff) + "." + (st_0_ip[3] & 0xff);
    }
}
