// Stand-in for the vendor's device/cloud SDK: the cloud record directory. The in-process model
// keeps no cloud recordings (no cloud storage service is simulated), so searches answer with no
// records; thumbnails are written as placeholder pictures.
package com.lib.cloud;

import com.lib.SdkAlarms;

public class CloudDirectory {
    private static int nextSearch = 1;

    /** Answers 6200 with no records of the device between start and end. */
    public static int SearchMediaByTime(int hUser, String devId, int chn, String stream, int start, int end, int seq) {
        SdkAlarms.answer(hUser, 6200, SdkAlarms.known(devId), chn, seq, devId, null, 0);
        return nextSearch++;
    }

    /** Answers 6203 with no records of the device between start and end. */
    public static int SearchMediaByTimeV2(int hUser, String devId, int chn, String stream, int start, int end, String msgType, int type, int seq) {
        SdkAlarms.answer(hUser, 6203, SdkAlarms.known(devId), chn, seq, devId, null, 0);
        return nextSearch++;
    }

    /** Writes a placeholder thumbnail to path; answers 6204 with seq. */
    public static int DownloadThumbnailByTime(int hUser, String devId, String path, String stream, String msgType, int chn, int start, int end, int width, int height, int type, int seq) {
        int result = SdkAlarms.known(devId);
        if (result == 0) {
            result = SdkAlarms.placeholderImage(path);
        }
        SdkAlarms.answer(hUser, result < 0 ? 5534 : 6204, result, 0, seq, path, null, 0);
        return nextSearch++;
    }

    public static void SetDownloadThumbnailMaxQueue(int size) {
    }

    public static void StopDownloadThumbnail() {
    }
}
