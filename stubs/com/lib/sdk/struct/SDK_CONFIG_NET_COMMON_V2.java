// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** What a device found on the LAN (or set up over Wi-Fi or Bluetooth) reports of itself. */
public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public CONFIG_IPAddress st_01_HostIP = new CONFIG_IPAddress();
    public int st_05_TCPPort;
    public byte[] st_13_sMac = new byte[32];
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
    public byte[] st_18_sRandomUser = new byte[32];
    public byte[] st_19_sRandomPwd = new byte[32];
}
