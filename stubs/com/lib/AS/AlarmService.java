// Stand-in for the vendor's device/cloud SDK: the alarm message service (AS). Queries are answered
// from the alarms of the in-process model (com.lib.SdkAlarms) on the main looper.
package com.lib.AS;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.EFUN_ERROR;
import com.lib.SdkAlarms;

public class AlarmService {
    /** One page of the device's alarms for the JSON request; answers 6404 (seq 1 starts anew). */
    public static int QueryAlarmMsgListByTime(int hUser, String json, int seq) {
        return query(hUser, 6404, json, seq);
    }

    /** The same search, asked by keyword; answers 6422. */
    public static int QueryAlarmMsgByKeyword(int hUser, String json, int seq) {
        return query(hUser, 6422, json, seq);
    }

    private static int query(int hUser, int what, String json, int seq) {
        String reply;
        try {
            int known = SdkAlarms.known(JSON.parseObject(json).getString("sn"));
            if (known < 0) {
                SdkAlarms.answer(hUser, what, known, 0, seq, "", null, 0);
                return 0;
            }
            reply = SdkAlarms.page(json);
        } catch (RuntimeException e) {
            SdkAlarms.answer(hUser, what, EFUN_ERROR.EE_PARAM_ERROR, 0, seq, "", null, 0);
            return 0;
        }
        SdkAlarms.answer(hUser, what, 0, 0, seq, reply, null, 0);
        return 0;
    }

    /**
     * Alarm texts and icons newer than the versions the request names: the model has no
     * translation updates on offer, so the answer's "ifs" map (language to texts) is empty. 6419.
     */
    public static int GetAlarmMsgTranslationAndIcon(int hUser, String json, int seq) {
        JSONObject reply = new JSONObject();
        reply.put("ifs", new JSONObject());
        SdkAlarms.answer(hUser, 6419, 0, 0, seq, reply.toJSONString(), null, 0);
        return 0;
    }
}
