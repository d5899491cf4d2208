// Stand-in for the vendor's device/cloud SDK: the cloud storage client. The clips are those the
// devices' alarms leave in the cloud (com.lib.SdkAlarms.clips).
package com.lib.CS;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.EFUN_ERROR;
import com.lib.SdkAlarms;

public class CloudStorage {
    private static int nextSearch = 1;

    /** The clips of {"sn", "ch", "st", "et"}: answers 6300 with {"data": {"vidlist": [{"st", "et"}]}}. */
    public static int QueryVideoClipsByTime(int hUser, String json, int seq) {
        JSONArray list = new JSONArray();
        int result;
        try {
            JSONObject req = JSON.parseObject(json);
            result = SdkAlarms.known(req.getString("sn"));
            for (JSONObject clip : SdkAlarms.clips(req.getString("sn"), req.getIntValue("ch"), SdkAlarms.seconds(req.getString("st")), SdkAlarms.seconds(req.getString("et")))) {
                JSONObject vid = new JSONObject(true);
                vid.put("st", clip.getString("StartTime"));
                vid.put("et", clip.getString("StopTime"));
                list.add(vid);
            }
        } catch (RuntimeException e) {
            result = EFUN_ERROR.EE_PARAM_ERROR;
        }
        JSONObject data = new JSONObject();
        data.put("vidlist", list);
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        SdkAlarms.answer(hUser, 6300, result, 0, seq, reply.toJSONString(), null, 0);
        return nextSearch++;
    }
}
