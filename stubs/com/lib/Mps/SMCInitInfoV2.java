// Stand-in for the device/cloud SDK's push init structure (MPS): the push token the app reads.
package com.lib.Mps;

public class SMCInitInfoV2 {
    public byte[] st_3_token = new byte[256];
}
