/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), an analytics service
 * that no registry serves and that is not rebuilt: an event is written to the log (when Umeng
 * logging is on) once the SDK was set up, and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        if (UMConfigure.isInit()) {
            UMConfigure.log("event " + eventId + " " + values);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (UMConfigure.isInit()) {
            UMConfigure.log("event " + eventId + " " + label);
        }
    }
}
