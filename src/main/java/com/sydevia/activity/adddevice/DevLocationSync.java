/*
 * The last steps of the register chain, which the add-device screens share: the device's
 * General.Location is written back with the phone's daylight-saving rule (or a new one when the
 * device sent none), and the phone's time zone and time are pushed to the device.
 */
package com.sydevia.activity.adddevice;

import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;

import java.util.Calendar;
import java.util.TimeZone;

import convert.ByteConverter;

public final class DevLocationSync {

    public static void setLocation(int userId, String devId, LocationBean location) {
        location.dSTRule = TimeZone.getDefault().useDaylightTime() ? "On" : "Off";
        FunSDK.DevSetConfigByJson(userId, devId, "General.Location",
                new HandleConfigData<>().getSendData("General.Location", location), -1, 8000, 0);
    }

    public static void setDefaultLocation(int userId, String devId) {
        setLocation(userId, devId, new LocationBean());
    }

    /** The phone's zone (minutes west of UTC) and its local time. */
    public static void syncTimeZone(int userId, String devId) {
        Calendar now = Calendar.getInstance();
        SDK_TimeZone zone = new SDK_TimeZone();
        zone.st_0_minuteswest = -(now.get(Calendar.ZONE_OFFSET) / 60000);
        FunSDK.DevSetConfig(userId, devId, ECONFIG.CFG_TIME_ZONE, ByteConverter.structToBytes(zone), -1, 8000, 0);
        SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
        time.st_0_year = now.get(Calendar.YEAR);
        time.st_1_month = now.get(Calendar.MONTH) + 1;
        time.st_2_day = now.get(Calendar.DAY_OF_MONTH);
        time.st_3_wday = now.get(Calendar.DAY_OF_WEEK) - 1;
        time.st_4_hour = now.get(Calendar.HOUR_OF_DAY);
        time.st_5_minute = now.get(Calendar.MINUTE);
        time.st_6_second = now.get(Calendar.SECOND);
        FunSDK.DevSetConfig(userId, devId, ECONFIG.SYS_TIME, ByteConverter.structToBytes(time), -1, 8000, 0);
    }
}
