// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** The parameters the SDK is started with: app type, source tag and language. */
public class SInitParam {
    public int st_0_nAppType;
    public byte[] st_1_nSource = new byte[64];
    public byte[] st_2_language = new byte[32];
}
