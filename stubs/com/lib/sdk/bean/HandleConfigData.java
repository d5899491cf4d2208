// Stand-in for the vendor's device SDK: its config JSON helper. A device config travels as
// {"Name": name, "SessionID": id, "Ret": 100, name: data}; this class builds and reads that form.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
    private T obj;

    /** The name under which a channel's config is kept: "Name.[n]", or the name itself for no channel. */
    public static String getFullName(String name, int channel) {
        return channel < 0 ? name : name + ".[" + channel + "]";
    }

    public static String getSendData(String name, String sessionId, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        json.put("SessionID", sessionId);
        json.put(name, data);
        return json.toJSONString();
    }

    public static String getSendData(String name, Object data) {
        return getSendData(name, "0x08", data);
    }

    /**
     * Parses the data under the document's name: an object into cls, an array into a list of cls.
     * False when the text is no such document, the device answered an error or the data is missing.
     */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        obj = null;
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            JSONObject doc = JSON.parseObject(json.trim());
            if (doc == null) {
                return false;
            }
            Integer ret = doc.getInteger("Ret");
            if (ret != null && ret != 100) {
                return false;
            }
            String name = doc.getString("Name");
            Object data = name != null ? doc.get(name) : null;
            if (data == null) {
                return false;
            }
            if (data instanceof JSONArray) {
                obj = (T) ((JSONArray) data).toJavaList(cls);
            } else if (data instanceof JSONObject) {
                obj = (T) ((JSONObject) data).toJavaObject(cls);
            } else {
                obj = (T) JSON.parseObject(JSON.toJSONString(data), cls);
            }
            return obj != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public T getObj() {
        return obj;
    }
}
