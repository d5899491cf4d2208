// Stand-in for the vendor's device SDK: one cloud-recorded clip, with the members the app uses.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A clip from startTime to endTime, both "yyyy-MM-dd HH:mm:ss". */
public class CloudMediaFileInfoBean implements Serializable {
    public String startTime;
    public String endTime;

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    @JSONField(serialize = false)
    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    @JSONField(serialize = false)
    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    /** The start as seconds since midnight of its day. */
    @JSONField(serialize = false)
    public long getStartTimes() {
        Date start = getStartTimeByYear();
        if (start == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    /** The length in seconds. */
    @JSONField(serialize = false)
    public long getFileTimeLong() {
        Date start = getStartTimeByYear();
        Date end = getEndTimeByYear();
        return start == null || end == null ? 0 : Math.max(0, (end.getTime() - start.getTime()) / 1000);
    }
}
