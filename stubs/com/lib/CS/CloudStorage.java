// Stand-in for the device/cloud SDK's cloud storage client (CS).
package com.lib.CS;

public class CloudStorage {
    public static int QueryVideoClipsByTime(int hUser, String json, int seq) { return 0; }
}
