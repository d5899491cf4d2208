// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/**
 * One channel's answer to a search by time: a byte every two minutes of the day, the low half for
 * the first minute and the high half for the second (the record type there, 0 for none).
 */
public class SDK_SearchByTimeInfo {
    public int st_0_iChannel;
    public byte[] st_1_cRecordBitMap = new byte[720];
}
