/*
 * One file that CloudApi.migrateStorageToDrive ("storagetojdrive") copies from cloud storage to
 * the user's cloud drive: an alarm picture (PicInfo of the alarm's JSON), a cloud clip (VidBean)
 * or a linked video (LinkCenterExt.videoUrl). The getInstance methods give null for an item that
 * lies in no storage bucket.
 */
package com.sydevia.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.alarm.AlarmInfo;

/**
 * Each instance comes from one of the three factories. They set file_type to "pic", "video" or
 * "url" and fill only the fields that kind uses; the other fields stay null or 0.
 */
public class CloudToDiskRequestBody {
    public String file_type;
    public String bucket;
    public String obj_name;
    public String file_url;
    public String start_time;
    public String end_time;
    public long file_size;

    public long getFile_size() {
        return file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    /** The alarm's "PicInfo" {"StorageBucket", "ObjName", "ObjSize"}, or null. */
    public static JSONObject picInfo(AlarmInfo info) {
        try {
            // A null info or null JSON gives null here. Parse errors, such as text that is not a
            // JSON object, are caught below and also give null, so callers only need to test for
            // null.
            JSONObject o = info == null || info.getOriginJson() == null ? null : JSON.parseObject(info.getOriginJson());
            return o == null ? null : o.getJSONObject("PicInfo");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True only when PicInfo exists with both StorageBucket and ObjName non-empty; getInstancePic
     * relies on this as its gate.
     */
    public static boolean hahStorageBucket(AlarmInfo info) {
        JSONObject pic = picInfo(info);
        return pic != null && !TextUtils.isEmpty(pic.getString("StorageBucket")) && !TextUtils.isEmpty(pic.getString("ObjName"));
    }

    public static CloudToDiskRequestBody getInstancePic(AlarmInfo info) {
        if (!hahStorageBucket(info)) {
            return null;
        }
        // The JSON is parsed a second time; the gate above already proved it yields a non-null
        // PicInfo.
        JSONObject pic = picInfo(info);
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_type = "pic";
        body.bucket = pic.getString("StorageBucket");
        body.obj_name = pic.getString("ObjName");
        // getLongValue gives 0 when ObjSize is absent, so a missing size is sent as 0 rather than
        // failing.
        body.file_size = pic.getLongValue("ObjSize");
        body.start_time = info.getStartTime();
        return body;
    }

    public static CloudToDiskRequestBody getInstanceVideo(VidBean bean) {
        // A clip that lacks its bucket or its object name cannot be located in storage, so it
        // yields null, like a picture outside any bucket.
        if (bean == null || TextUtils.isEmpty(bean.bucket) || TextUtils.isEmpty(bean.obj)) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_type = "video";
        body.bucket = bean.bucket;
        body.obj_name = bean.obj;
        body.file_size = bean.size;
        body.start_time = bean.st;
        body.end_time = bean.et;
        return body;
    }

    /**
     * Only the video URL and start time are sent. Bucket, object name and end time stay null and
     * file_size stays 0.
     */
    public static CloudToDiskRequestBody getInstanceUrl(AlarmInfo info) {
        if (info == null || info.getLinkCenterExt() == null || TextUtils.isEmpty(info.getLinkCenterExt().getVideoUrl())) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_type = "url";
        body.file_url = info.getLinkCenterExt().getVideoUrl();
        body.start_time = info.getStartTime();
        return body;
    }
}
