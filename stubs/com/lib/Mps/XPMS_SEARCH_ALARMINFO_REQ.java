// Stand-in for the device/cloud SDK's alarm search request structure (MPS).
package com.lib.Mps;

public class XPMS_SEARCH_ALARMINFO_REQ {
    public byte[] st_00_Uuid = new byte[64];
    public int st_04_Channel;
    public int st_06_Number;
}
