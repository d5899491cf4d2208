/*
 * Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.commonsdk), an analytics service
 * that no registry serves and that is not rebuilt: it records the app key and whether the SDK was
 * set up, and writes to the log when logging is on. Nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static boolean initialized;
    static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        log("preInit " + channel);
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        initialized = true;
        log("init " + channel + " device type " + deviceType);
    }

    public static boolean isInit() {
        return initialized;
    }

    public static void log(String message) {
        if (logEnabled) {
            Log.d("UMConfigure", message);
        }
    }
}
