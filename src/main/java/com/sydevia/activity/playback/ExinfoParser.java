/*
 * Reads the extra info of an alarm (its ExtInfo JSON) into an AlarmExinfoBean; null when the alarm
 * has none or it does not parse.
 */
package com.sydevia.activity.playback;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.data.AlarmExinfoBean;

public class ExinfoParser {

    public static AlarmExinfoBean parse(AlarmInfo alarmInfo) {
        if (alarmInfo == null || alarmInfo.getExtInfo() == null || alarmInfo.getExtInfo().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(alarmInfo.getExtInfo(), AlarmExinfoBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
