// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

import java.util.Locale;

/**
 * One recorded file of a device: channel, file name, begin and end. Times of day are seconds
 * since midnight of the begin day.
 */
public class H264_DVR_FILE_DATA {
    public int st_0_ch;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    /** App-side state of a file in lists and downloads. */
    public int downloadStatus;
    public int downloadType;
    public int seekPosition;
    public boolean isChecked;
    private Object recordLenType;
    private String cacheFileName;

    public long getLongStartTime() {
        return st_3_beginTime.secondOfDay();
    }

    public long getLongEndTime() {
        return st_4_endTime.secondOfDay();
    }

    /** The end as a time of the begin day: a file that runs past midnight ends at 24:00:00. */
    public long getLongEndTime24Hours() {
        return st_4_endTime.dayNumber() > st_3_beginTime.dayNumber() ? 24 * 3600 : getLongEndTime();
    }

    public boolean isContain(long time) {
        return contrast(time) == 0;
    }

    /** 0 when the file holds the time (ends included), 1 when it starts after it, -1 when it ends before it. */
    public int contrast(long time) {
        if (time < getLongStartTime()) {
            return 1;
        }
        if (time > getLongEndTime24Hours()) {
            return -1;
        }
        return 0;
    }

    /** "HH:mm:ss" of the begin. */
    public String getStartTimeOfDay() {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", st_3_beginTime.st_4_hour, st_3_beginTime.st_5_minute, st_3_beginTime.st_6_second);
    }

    /** "HH:mm:ss" of the end. */
    public String getEndTimeOfDay() {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", st_4_endTime.st_4_hour, st_4_endTime.st_5_minute, st_4_endTime.st_6_second);
    }

    /** The local copy of the file, when one has been kept. */
    public String getCacheFileName() {
        return cacheFileName;
    }

    public Object getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(Object recordLenType) {
        this.recordLenType = recordLenType;
    }
}
