/*
 * Finds on which days of a month a device channel has recordings: one file search a day, up to
 * today, and the month's OPSCalendarMonth mask (bit day - 1) once every day has answered. The
 * result is false when a search failed.
 */
package com.sydevia.activity.playback;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.Calendar;

import convert.ByteConverter;

/**
 * Each query's daily searches come back through OnFunSDKResult, which counts them down in pending
 * and reports the month to the listener once.
 */
public class RecordMonthQuery implements IFunSDKResult {
    public interface OnResultListener {
        void onResult(boolean result, OPSCalendarMonth month);
    }

    public final String devId;
    public final int channel;
    /**
     * Field initializers run before the constructor body, so this object is registered for SDK
     * results as soon as it exists.
     */
    public final int userId = FunSDK.RegUser(this);
    public OnResultListener listener;
    public OPSCalendarMonth month;
    public int pending;
    public boolean failed;

    public RecordMonthQuery(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /** Searches the month of day for files of fileType in streamType. */
    public void query(Calendar day, int fileType, int streamType) {
        // A new query replaces the month and clears failed, so its mask starts at 0.
        month = new OPSCalendarMonth();
        month.year = day.get(Calendar.YEAR);
        month.month = day.get(Calendar.MONTH) + 1;
        failed = false;
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar now = Calendar.getInstance();
        // A past month searches every day it has, e.g. 29 days for February 2024; the current
        // month stops at today, e.g. 12 searches on the 12th.
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (first.get(Calendar.YEAR) == now.get(Calendar.YEAR) && first.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            days = now.get(Calendar.DAY_OF_MONTH);
        }
        // A month starting after now needs no search: pending is 0 and the listener hears success
        // with an empty mask right away, before this method returns.
        pending = first.after(now) ? 0 : days;
        // The listener has to be set before query is called, or this result and any later one are
        // not delivered.
        if (pending == 0 && listener != null) {
            listener.onResult(true, month);
        }
        for (int d = 1; d <= pending; d++) {
            H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
            info.st_0_nChannelN0 = channel;
            info.st_1_nFileType = fileType;
            info.st_6_StreamType = streamType;
            first.set(Calendar.DAY_OF_MONTH, d);
            info.st_2_startTime.parse(first);
            info.st_3_endTime.parse(first);
            // Each search spans one whole day, 00:00:00 to 23:59:59.
            info.st_2_startTime.st_3_dwHour = info.st_2_startTime.st_4_dwMinute = info.st_2_startTime.st_5_dwSecond = 0;
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = info.st_3_endTime.st_5_dwSecond = 59;
            FunSDK.DevFindFile(userId, devId, ByteConverter.structToBytes(info), 1, 10000, d);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies arriving when no searches are pending are ignored.
        if (msg.what != 5101 || month == null || pending <= 0) {
            return 0;
        }
        // A negative arg1 marks the month failed, 0 leaves the day's bit clear, and a positive
        // arg1 sets it.
        if (msg.arg1 < 0) {
            failed = true;
        } else if (msg.arg1 > 0) {
            // The day comes from ex.seq: day 5 sets bit 4, adding 16 to the mask.
            month.mask |= 1 << (ex.seq - 1);
        }
        // Only the last pending reply calls the listener, with false if any day failed.
        if (--pending == 0 && listener != null) {
            listener.onResult(!failed, month);
        }
        return 0;
    }
}
