// Stand-in for the vendor's device SDK: the clips a cloud search found for a day, with the members
// the app uses.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A search answer lists clips, each with a start and an end time ("yyyy-MM-dd HH:mm:ss"): the
 * directory search as {"files":[{"StartTime":..,"StopTime":..},..]}, the cloud-storage query as
 * {"data":{"vidlist":[{"st":..,"et":..},..]}}. Each answer's clips are in tempFileList and added to
 * fileList; timeData is the day's bitmap that the player marks, one byte each 120 seconds.
 */
public class CloudMediaFilesBean implements Serializable {
    public Calendar searchCalendar;
    public int chnId;
    public int fileNum;
    public byte[] timeData = new byte[720];
    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();
    public List<CloudMediaFileInfoBean> tempFileList = new ArrayList<>();

    public CloudMediaFilesBean(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    public void clearData() {
        fileNum = 0;
        fileList.clear();
        tempFileList.clear();
        timeData = new byte[720];
    }

    public boolean parseJson(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            return o != null && add(o.getJSONArray("files"), "StartTime", "StopTime");
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean parseJsonCS(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            if (o != null && o.get("data") instanceof JSONObject) {
                o = o.getJSONObject("data");
            }
            return o != null && add(o.getJSONArray("vidlist"), "st", "et");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean add(JSONArray items, String startKey, String endKey) {
        if (items == null) {
            return false;
        }
        tempFileList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            CloudMediaFileInfoBean file = new CloudMediaFileInfoBean();
            file.startTime = item.getString(startKey);
            file.endTime = item.getString(endKey);
            if (file.getStartTimeByYear() != null && file.getEndTimeByYear() != null) {
                tempFileList.add(file);
            }
        }
        fileList.addAll(tempFileList);
        fileNum = fileList.size();
        return true;
    }

    /** The clip that holds the time ("yyyy-MM-dd HH:mm:ss"), ends included; null when none does. */
    public CloudMediaFileInfoBean getContain(String time) {
        Date at = CloudMediaFileInfoBean.parse(time);
        if (at == null) {
            return null;
        }
        for (CloudMediaFileInfoBean file : fileList) {
            Date start = file.getStartTimeByYear();
            Date end = file.getEndTimeByYear();
            if (!at.before(start) && !at.after(end)) {
                return file;
            }
        }
        return null;
    }

    /** The clips as record-file structs of channel chnId. */
    public List<H264_DVR_FILE_DATA> allaVanInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (CloudMediaFileInfoBean file : fileList) {
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            data.st_0_ch = chnId;
            c.setTime(file.getStartTimeByYear());
            set(data.st_3_beginTime, c);
            c.setTime(file.getEndTimeByYear());
            set(data.st_4_endTime, c);
            list.add(data);
        }
        return list;
    }

    private static void set(com.lib.sdk.struct.SDK_SYSTEM_TIME t, Calendar c) {
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }
}
