// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** One channel's answer to a search by time: a byte a minute of the day, its record type or 0. */
public class SDK_SearchByTimeInfo {
    public byte[] st_1_cRecordBitMap = new byte[1440];
}
