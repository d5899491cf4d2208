// Stand-in for the device/cloud SDK's cloud record directory.
package com.lib.cloud;

public class CloudDirectory {
    public static int SearchMediaByTime(int hUser, String devId, int chn, String stream, int start, int end, int seq) { return 0; }
    public static int SearchMediaByTimeV2(int hUser, String devId, int chn, String stream, int start, int end, String msgType, int type, int seq) { return 0; }
    public static int DownloadThumbnailByTime(int hUser, String devId, String path, String stream, String msgType, int chn, int start, int end, int width, int height, int type, int seq) { return 0; }
    public static void SetDownloadThumbnailMaxQueue(int size) { }
    public static void StopDownloadThumbnail() { }
}
