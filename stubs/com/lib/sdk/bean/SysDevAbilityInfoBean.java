// Stand-in for the vendor's device SDK: a bean of it, the abilities ("caps") a server reports for a
// device, with the members the app uses.
package com.lib.sdk.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A capability query names the device (serial, hardware, software, type) and the keys asked for:
 * {"sn":..,"hw":..,"sw":..,"tp":..,"caps":["key",..]}. The answer carries the values by key, as
 * {"caps":{"key":value,..}} (optionally inside "data"); parseJson keeps them in configSupports.
 */
public class SysDevAbilityInfoBean {
    private final String sn;
    private final String hardWare;
    private final String softWareVersion;
    private final int devType;
    private Map<String, Object> configSupports = new HashMap<>();
    private String forceOemId;

    public SysDevAbilityInfoBean(SystemInfoBean systemInfo, String sn, int devType) {
        this.sn = sn;
        this.devType = devType;
        this.hardWare = systemInfo != null ? systemInfo.getHardWare() : null;
        this.softWareVersion = systemInfo != null ? systemInfo.getSoftWareVersion() : null;
    }

    public String getSendJson(Context context, String key) {
        JSONObject json = new JSONObject(true);
        json.put("sn", sn);
        json.put("hw", hardWare);
        json.put("sw", softWareVersion);
        json.put("tp", devType);
        JSONArray caps = new JSONArray();
        caps.add(key);
        json.put("caps", caps);
        return json.toJSONString();
    }

    /** Keeps the values of an answer; false when the text holds none. */
    public boolean parseJson(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            if (json == null) {
                return false;
            }
            if (json.get("data") instanceof JSONObject) {
                json = json.getJSONObject("data");
            }
            JSONObject caps = json.get("caps") instanceof JSONObject ? json.getJSONObject("caps") : json;
            configSupports.putAll(caps);
            if (caps.get("oemid") instanceof String) {
                forceOemId = caps.getString("oemid");
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Map<String, Object> getConfigSupports() {
        return configSupports;
    }

    public Object getConfig(String key) {
        return configSupports.get(key);
    }

    /** The value kept under the key, or defaultValue when there is none. */
    public Object getConfig(String key, Object defaultValue) {
        Object value = getConfig(key);
        return value == null ? defaultValue : value;
    }

    public boolean isConfigSupport(String key) {
        return isConfigSupport(key, false);
    }

    /** A value true, "true" or non-zero counts as supported; a missing key gives defaultValue. */
    public boolean isConfigSupport(String key, boolean defaultValue) {
        Object value = configSupports.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        return defaultValue;
    }

    /** The server's forced OEM id for the device, when it gave one. */
    public String getForceOemId() {
        return forceOemId;
    }

    /** Cellular data used, from "net.cellular.used" (text); 0 when absent. */
    public static float getUsedFlow(Map<String, Object> caps) {
        return number(caps, "net.cellular.used");
    }

    public static float getUsedFlow(SysDevAbilityInfoBean bean) {
        return bean == null ? 0 : getUsedFlow(bean.configSupports);
    }

    /** Cellular data bought, from "net.cellular.storagespace" (text); 0 when absent. */
    public static float getTotalFlow(Map<String, Object> caps) {
        return number(caps, "net.cellular.storagespace");
    }

    public static float getTotalFlow(SysDevAbilityInfoBean bean) {
        return bean == null ? 0 : getTotalFlow(bean.configSupports);
    }

    private static float number(Map<String, Object> caps, String key) {
        Object value = caps == null ? null : caps.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
