// Stand-in for the vendor's device/cloud SDK: the alarm push client (MPS). Links devices to push,
// searches and deletes their alarms and finds the cloud clips they left, from the in-process model (com.lib.SdkAlarms); answers reach
// the handle's IFunSDKResult on the main looper. It also stands for the push channel: the new alarms of linked devices
// reach the handle that InitV2 was given (push).
package com.lib.Mps;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkAlarms;
import com.lib.StructBytes;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class MpsClient {
    private static String pushToken = "";
    /** The push channel's end on this phone: the handle that InitV2 was last given (0: none). */
    private static int pushReceiver;

    /** Sets up push on this phone; this phone's alarm pushes then reach hUser (push). */
    public static int InitV2(int hUser, byte[] initInfo, int pushType) {
        pushReceiver = hUser;
        SMCInitInfoV2 info = new SMCInitInfoV2();
        if (initInfo != null) {
            StructBytes.fromBytes(info, initInfo, 0);
        }
        pushToken = new String(info.st_3_token, StandardCharsets.UTF_8).trim();
        return 0;
    }

    public static int LinkByUserID(int hUser, String userId, String a, String b, String c, int pushType) {
        return 0;
    }

    public static int UnLinkByUserID(int hUser, String userId, String token, int seq, int pushType) {
        return 0;
    }

    /** Links the device to push; answers 6000 with the serial. */
    public static int LinkDevEx(int hUser, String devId, String user, String pwd, String pushId, String devName, int chn) {
        SdkAlarms.answer(hUser, 6000, SdkAlarms.link(devId, pushToken), 0, chn, devId, null, 0);
        return 0;
    }

    /** Links each serial of the ";"-list; answers 6019 with the list. */
    public static int LinkDevsBatch(int hUser, String devIds, String pushId, String a, String b, String c, String d, String e, int seq) {
        int result = 0;
        for (String sn : devIds.split(";")) {
            if (!sn.isEmpty()) {
                result = Math.min(result, SdkAlarms.link(sn, pushToken));
            }
        }
        SdkAlarms.answer(hUser, 6019, result, 0, seq, devIds, null, 0);
        return 0;
    }

    /** Unlinks each serial of the ";"-list; answers 6020 with the list. */
    public static int UnLinkDevsBatch(int hUser, String devIds, String token, int type, int seq) {
        int result = 0;
        for (String sn : devIds.split(";")) {
            if (!sn.isEmpty()) {
                result = Math.min(result, SdkAlarms.unlink(sn));
            }
        }
        SdkAlarms.answer(hUser, 6020, result, 0, seq, devIds, null, 0);
        return 0;
    }

    /** Unlinks the device; answers 6001 with the serial. */
    public static int UnlinkDev(int hUser, String devId, int chn) {
        SdkAlarms.answer(hUser, 6001, SdkAlarms.unlink(devId), 0, chn, devId, null, 0);
        return 0;
    }

    /** Unlinks a device whose link token is not this phone's; negative when it is no device. */
    public static int UnlinkDevAbnormal(int hUser, String devId, String token, int chn) {
        int result = SdkAlarms.known(devId);
        if (result == 0) {
            UnlinkDev(hUser, devId, chn);
        }
        return result;
    }

    /** Takes the device's push links from every account; answers 6001 with the serial. */
    public static int UnlinkAllAccountsOfDev(int hUser, String devId, int seq) {
        SdkAlarms.answer(hUser, 6001, SdkAlarms.unlink(devId), 0, seq, devId, null, 0);
        return 0;
    }

    /**
     * The push channel: one new alarm of a linked device reaches this phone as 6002, the serial in
     * str, the alarm's JSON in pData and its source in arg2 (1: the device's button, 0: none).
     */
    public static void push(String devId, String alarmJson, int source) {
        SdkAlarms.answer(pushReceiver, 6002, 0, source, 0, devId, alarmJson.getBytes(StandardCharsets.UTF_8), 0);
    }

    public static int GetLinkState(String devId) {
        return SdkAlarms.linked(devId) ? 1 : 0;
    }

    public static int OnRecvAlarmJsonData(int hUser, String json, int seq) {
        return 0;
    }

    /**
     * Alarms of the request's device and time range: answers 6003 with the count in arg3 and the
     * alarms' JSON texts one after another, each zero-terminated, in pData.
     */
    public static int SearchAlarmInfoByTime(int hUser, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ r = new XPMS_SEARCH_ALARMINFO_REQ();
        r.read(req);
        String sn = new String(r.st_00_Uuid, StandardCharsets.UTF_8).trim();
        List<JSONObject> alarms = SdkAlarms.alarms(sn, r.st_04_Channel, r.startText(), r.endText());
        StringBuilder all = new StringBuilder();
        for (JSONObject a : alarms) {
            all.append(a.toJSONString()).append('\0');
        }
        SdkAlarms.answer(hUser, 6003, SdkAlarms.known(sn), 0, seq, sn, all.toString().getBytes(StandardCharsets.UTF_8), alarms.size());
        return 0;
    }

    /** The last time the device stored a cloud video: none in this model; answers 6017 empty. */
    public static int SearchAlarmLastTimeByType(int hUser, String devId, String stream, String type, int chn, int seq) {
        SdkAlarms.answer(hUser, 6017, SdkAlarms.known(devId), 0, seq, "", null, 0);
        return 0;
    }

    /**
     * The picture of an alarm (its JSON as the search gave it) written to path at the asked size:
     * answers 6004 with the path, or an error when the device or alarm is unknown.
     */
    public static int DownloadAlarmImage(int hUser, String devId, String path, String alarmJson, int width, int height, int seq) {
        int result = SdkAlarms.known(devId);
        if (result == 0) {
            result = alarmJson == null || alarmJson.isEmpty() ? com.lib.EFUN_ERROR.EE_PARAM_ERROR : SdkAlarms.placeholderImage(path);
        }
        SdkAlarms.answer(hUser, 6004, result, 0, seq, path, null, 0);
        return 0;
    }

    /**
     * The cloud clips of the alarms of {"sn", "time": [alarm start times]}: answers 6029 with
     * {"vidlist": [{"st", "et", "bucket", "obj", "size"}]}, one for each alarm that left a clip.
     */
    public static int BatchSearchVideoClipInfo(int hUser, String json, int seq) {
        JSONArray vids = new JSONArray();
        int result;
        try {
            JSONObject req = JSON.parseObject(json);
            String sn = req.getString("sn");
            result = SdkAlarms.known(sn);
            for (Object time : req.getJSONArray("time") == null ? new JSONArray() : req.getJSONArray("time")) {
                long at = SdkAlarms.seconds(String.valueOf(time));
                for (JSONObject clip : SdkAlarms.clips(sn, 0, at, at)) {
                    long length = SdkAlarms.seconds(clip.getString("StopTime")) - at;
                    JSONObject vid = new JSONObject(true);
                    vid.put("st", clip.getString("StartTime"));
                    vid.put("et", clip.getString("StopTime"));
                    vid.put("bucket", "alarm-clips");
                    vid.put("obj", sn + "/" + clip.getString("StartTime").replaceAll("[^0-9]", "") + ".mp4");
                    vid.put("size", length * SdkAlarms.bitRate(sn) * 125L); // kbit/s to bytes
                    vids.add(vid);
                }
            }
        } catch (RuntimeException e) {
            result = com.lib.EFUN_ERROR.EE_PARAM_ERROR;
        }
        JSONObject reply = new JSONObject();
        reply.put("vidlist", vids);
        SdkAlarms.answer(hUser, 6029, result, 0, seq, reply.toJSONString(), null, 0);
        return 0;
    }

    /** Deletes the ";"-separated alarm ids; answers 6012 with seq = last. */
    public static int DeleteMediaFile(int hUser, String devId, String type, String ids, int last) {
        int result = SdkAlarms.known(devId);
        if (result == 0) {
            SdkAlarms.delete(devId, ids);
        }
        SdkAlarms.answer(hUser, 6012, result, 0, last, devId, null, 0);
        return 0;
    }

    /** The push tokens linked to the device: answers 6022 with {"AlarmCenter":{"Body":[{"Token":[..]}]}} in pData. */
    public static int GetDevAlarmSubStatusByToken(int hUser, String devId, String tokens, int seq) {
        JSONArray linked = new JSONArray();
        String token = SdkAlarms.linkToken(devId);
        if (token != null) {
            linked.add(token);
        }
        JSONObject body = new JSONObject();
        body.put("Token", linked);
        JSONArray bodies = new JSONArray();
        bodies.add(body);
        JSONObject center = new JSONObject();
        center.put("Body", bodies);
        JSONObject reply = new JSONObject();
        reply.put("AlarmCenter", center);
        SdkAlarms.answer(hUser, 6022, SdkAlarms.known(devId), 0, seq, devId, reply.toJSONString().getBytes(StandardCharsets.UTF_8), 0);
        return 0;
    }

    /** Which serials have alarms newer than their times: answers 6023 with {"new": [..]} in pData. */
    public static int WhetherTheBatchQueryGeneratesAnAlarm(int hUser, String devIds, String times, int seq) {
        JSONObject reply = new JSONObject();
        reply.put("new", SdkAlarms.newer(devIds, times));
        SdkAlarms.answer(hUser, 6023, 0, 0, seq, "", reply.toJSONString().getBytes(StandardCharsets.UTF_8), 0);
        return 0;
    }
}
