// Stand-in for the device/cloud SDK's push init structure (MPS): the fields the app reads.
package com.lib.Mps;

public class SMCInitInfoV2 {
    public byte[] st_0_user = new byte[512];
    public byte[] st_1_password = new byte[64];
    public byte[] st_2_language = new byte[64];
    public byte[] st_3_token = new byte[256];
}
