// Stand-in for the vendor's device SDK: the times a cloud search reports, with the members the app
// uses.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class CloudMediaDatesBean implements Serializable {
    /** Reads {"dates":[{"time":"yyyy-MM-dd HH:mm:ss"},..]}, optionally inside "data"; null when the text holds none. */
    public List<CloudDate> parseJsonV2(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            if (o != null && o.get("data") instanceof JSONObject) {
                o = o.getJSONObject("data");
            }
            return o == null || o.getJSONArray("dates") == null ? null : o.getJSONArray("dates").toJavaList(CloudDate.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class CloudDate implements Serializable {
        public String time;

        public String getTime() {
            return time;
        }
    }
}
