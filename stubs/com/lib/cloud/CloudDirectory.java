// Stand-in for the vendor's device/cloud SDK: the cloud record directory. The clips are those the
// devices' alarms leave in the cloud (com.lib.SdkAlarms.clips); thumbnails are written as
// placeholder pictures.
package com.lib.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkAlarms;

public class CloudDirectory {
    private static int nextSearch = 1;

    /** Answers 6200 with the device's clips between start and end (seconds): {"files": [{"StartTime", "StopTime"}]}. */
    public static int SearchMediaByTime(int hUser, String devId, int chn, String stream, int start, int end, int seq) {
        return search(hUser, 6200, devId, chn, start, end, seq);
    }

    /** Answers 6203 as SearchMediaByTime does. */
    public static int SearchMediaByTimeV2(int hUser, String devId, int chn, String stream, int start, int end, String msgType, int type, int seq) {
        return search(hUser, 6203, devId, chn, start, end, seq);
    }

    private static int search(int hUser, int what, String devId, int chn, int start, int end, int seq) {
        JSONObject reply = new JSONObject();
        reply.put("files", new JSONArray(new java.util.ArrayList<>(SdkAlarms.clips(devId, chn, start, end))));
        SdkAlarms.answer(hUser, what, SdkAlarms.known(devId), chn, seq, reply.toJSONString(), null, 0);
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
