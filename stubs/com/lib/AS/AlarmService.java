// Stand-in for the device/cloud SDK's alarm message service (AS): queries answer through
// FunSDK's handler registry from the in-process model.
package com.lib.AS;

public class AlarmService {
    public static int QueryAlarmMsgListByTime(int hUser, String json, int seq) { return 0; }
    public static int QueryAlarmMsgByKeyword(int hUser, String json, int seq) { return 0; }
    public static int GetAlarmMsgTranslationAndIcon(int hUser, String json, int seq) { return 0; }
}
