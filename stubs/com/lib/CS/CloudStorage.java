// Stand-in for the vendor's device/cloud SDK: the cloud storage client. No cloud recordings are
// simulated, so a clip query answers 6300 with none.
package com.lib.CS;

import com.lib.SdkAlarms;

public class CloudStorage {
    private static int nextSearch = 1;

    public static int QueryVideoClipsByTime(int hUser, String json, int seq) {
        SdkAlarms.answer(hUser, 6300, 0, 0, seq, json, null, 0);
        return nextSearch++;
    }
}
