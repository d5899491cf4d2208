// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SDK_CONFIG_NET_COMMON_V2 {
    public boolean st_14_sSn;
    public int st_15_DeviceType;
    public byte[] st_13_sMac = new byte[64];
    public Object st_01_HostIP;
    public int st_05_TCPPort;
    public byte[] st_18_sRandomUser = new byte[64];
    public byte[] st_19_sRandomPwd = new byte[64];
    public Object st_00_HostName;
}
