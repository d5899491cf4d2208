// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SDK_SearchByTimeResult {
    public byte[] st_1_ByTimeInfo = new byte[64];
}
