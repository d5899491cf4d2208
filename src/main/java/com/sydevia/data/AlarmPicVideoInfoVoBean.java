/*
 * One row of the alarm list: the alarm it shows and whether it is ticked in edit mode.
 */
package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

public class AlarmPicVideoInfoVoBean {
    public AlarmPicVideoInfo alarmPicVideoInfo;
    public boolean isSelect;

    public AlarmInfo getAlarmInfo() {
        return alarmPicVideoInfo != null ? alarmPicVideoInfo.getAlarmInfo() : null;
    }
}
