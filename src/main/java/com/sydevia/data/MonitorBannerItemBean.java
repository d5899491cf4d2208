/*
 * One service card of the live view's banner (cloud storage, 4G traffic, AI ...), as the server's
 * banner list gives it: type, ability key, title, icon, state, corner mark, the texts of an
 * unactivated card and the deep link a card may open. isSupport holds the device's ability map,
 * set before the card is shown. The list is kept on the phone with the language it was loaded in.
 */
package com.sydevia.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.PreferenceHelper;

public class MonitorBannerItemBean {
    private static final String KEY_LIST = "sp_ai_service_json_v2";
    private static final String KEY_LANG = "sp_ai_service_json_LANG_v2";

    private int serviceType;
    private String key;
    private String title;
    private String icon;
    private int status;
    private String cornerMark;
    private String cornerMarkColor;
    private String unactivatedColor;
    private String unactivatedSubtitle;
    private int apiVersion;
    private String jumpConfig;
    private int chn;
    private boolean isNVR;
    private transient Map<String, Object> isSupport = new HashMap<>();

    /** The stored list, or null when none was stored. */
    public static List<MonitorBannerItemBean> getLocalAiService(Context context) {
        String json = PreferenceHelper.getInstance(context).getString(KEY_LIST, "");
        if (json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<MonitorBannerItemBean>>() {}.getType());
    }

    public static void setLocalAiService(Context context, List<MonitorBannerItemBean> list, String language) {
        PreferenceHelper.getInstance(context).putString(KEY_LIST, new Gson().toJson(list));
        PreferenceHelper.getInstance(context).putString(KEY_LANG, language);
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public String getUnactivatedColor() {
        return unactivatedColor;
    }

    public String getUnactivatedSubtitle() {
        return unactivatedSubtitle;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getJumpConfig() {
        return jumpConfig;
    }

    public int getChn() {
        return chn;
    }

    public boolean isNVR() {
        return isNVR;
    }

    public Map<String, Object> getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(Map<String, Object> isSupport) {
        this.isSupport = isSupport;
    }
}
