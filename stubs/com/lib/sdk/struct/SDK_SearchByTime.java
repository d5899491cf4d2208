// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** A search of the record bitmap of a day: channel and stream masks split into high and low 32 bits. */
public class SDK_SearchByTime {
    public int st_0_nHighChannel;
    public int st_1_nLowChannel;
    public long st_2_nFileType;
    public SDK_SYSTEM_TIME st_3_stBeginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_stEndTime = new SDK_SYSTEM_TIME();
    public int st_6_nHighStreamType;
    public int st_7_nLowStreamType;

    /** Sets the file type: the group in the high half, the type mask (one bit a type code, all 32 kept) in the low. */
    public void SetFileTypes(int group, int types) {
        st_2_nFileType = ((long) group << 32) | (types & 0xffffffffL);
    }
}
