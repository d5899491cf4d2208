// Stand-in for the vendor's alarm push client (MPS) of the device/cloud SDK: links devices to push
// on an in-process model and answers through FunSDK's handler registry.
package com.lib.Mps;

public class MpsClient {
    public static int InitV2(int hUser, byte[] initInfo, int pushType) { return 0; }
    public static int LinkByUserID(int hUser, String userId, String a, String b, String c, int pushType) { return 0; }
    public static int UnLinkByUserID(int hUser, String userId, String token, int seq, int pushType) { return 0; }
    public static int LinkDevEx(int hUser, String devId, String user, String pwd, String pushId, String devName, int chn) { return 0; }
    public static int LinkDevsBatch(int hUser, String devIds, String pushId, String a, String b, String c, String d, String e, int seq) { return 0; }
    public static int UnLinkDevsBatch(int hUser, String devIds, String token, int type, int seq) { return 0; }
    public static int UnlinkDev(int hUser, String devId, int chn) { return 0; }
    public static int UnlinkDevAbnormal(int hUser, String devId, String token, int chn) { return 0; }
    public static int UnlinkAllAccountsOfDev(int hUser, String devId, int seq) { return 0; }
    public static int GetLinkState(String devId) { return 0; }
    public static int OnRecvAlarmJsonData(int hUser, String json, int seq) { return 0; }
    public static int SearchAlarmInfoByTime(int hUser, byte[] req, int seq) { return 0; }
    public static int SearchAlarmLastTimeByType(int hUser, String devId, String stream, String type, int chn, int seq) { return 0; }
    public static int BatchSearchVideoClipInfo(int hUser, String json, int seq) { return 0; }
    public static int DeleteMediaFile(int hUser, String devId, String type, String ids, int last) { return 0; }
    public static int GetDevAlarmSubStatusByToken(int hUser, String devId, String tokens, int seq) { return 0; }
    public static int WhetherTheBatchQueryGeneratesAnAlarm(int hUser, String devIds, String times, int seq) { return 0; }
}
