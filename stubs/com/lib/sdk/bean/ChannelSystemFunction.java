// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * The per-channel abilities of a device: each key ("SupportSetVolume", "SupportCameraWhiteLight"...)
 * holds one flag a channel, 1 (or true) where the channel has it.
 */
public class ChannelSystemFunction implements Serializable {
    private JSONObject functions = new JSONObject();

    /** Reads {"Name":"ChannelSystemFunction","ChannelSystemFunction":{key:[flags],..}} or the inner object alone. */
    public boolean parseJson(String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            if (doc == null) {
                return false;
            }
            String name = doc.getString("Name");
            if (name != null && doc.get(name) instanceof JSONObject) {
                doc = doc.getJSONObject(name);
            }
            functions = doc;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isSupport(String key, int channel) {
        JSONArray flags = functions.getJSONArray(key);
        if (flags == null || channel < 0 || channel >= flags.size()) {
            return false;
        }
        Object flag = flags.get(channel);
        return Boolean.TRUE.equals(flag) || (flag instanceof Number && ((Number) flag).intValue() == 1);
    }

    /** The "SupportSetVolume" flags as numbers, or null when the device gives none. */
    public int[] getSupportSetVolume() {
        JSONArray flags = functions.getJSONArray("SupportSetVolume");
        if (flags == null) {
            return null;
        }
        int[] values = new int[flags.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = isSupport("SupportSetVolume", i) ? 1 : 0;
        }
        return values;
    }
}
