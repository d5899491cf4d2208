/*
 * Wraps the Umeng analytics SDK behind the EventLogManager interface. preInit and init set up the
 * SDK for the "cn" channel with the class's app key. sendEvent passes a named event and its merged
 * attributes to MobclickAgent. The class holds no state of its own, and every call goes straight
 * to Umeng's static API.
 */
package com.xm.eventlogcn;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import eventlog.EventLogManager;

import java.util.HashMap;
import java.util.Map;

public final class XmLogEventManagerUmeng implements EventLogManager {

    public static final String TAG = "UM_EVENT_LOG";

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static final Companion Companion = new Companion();

    public XmLogEventManagerUmeng() {
        super();
    }

    public void init(Context context) {
        if (context != null) {
            Log.d(TAG, "init");
            UMConfigure.init(context, UMENG_APP_KEY, "cn", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    public void preInit(Context context) {
        // Logging is switched off before the null check, so this happens even when context is
        // null.
        UMConfigure.setLogEnabled(false);
        if (context != null) {
            UMConfigure.preInit(context, UMENG_APP_KEY, "cn");
            Log.d(TAG, "preInit");
        }
    }

    @Override
    public void sendEvent(
            HashMap<String, Object> args,
            HashMap<String, Object> extra,
            String event,
            Context activity) {
        // If any of these three arguments is missing, the event is dropped without notice; extra
        // alone may be null.
        if (args == null || activity == null || event == null) {
            return;
        }
        if (extra != null) {
            // Entries from extra are written into the caller's args map, so this call changes that
            // map. On a shared key the extra value wins: args {a=1} with extra {a=2} sends a=2.
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                args.put(entry.getKey(), entry.getValue());
            }
        }
        MobclickAgent.onEventObject(activity, event, args);

        // Builds a readable description of the event; it is not output anywhere
        StringBuffer buffer = new StringBuffer();
        String eventString = "eventName = " + event + " ";
        buffer.append(eventString);

        for (Map.Entry<String, Object> entry1 : args.entrySet()) {
            String str = "| " + entry1.getKey() + ":" + entry1.getValue() + "  ";
            buffer.append(str);
        }
    }

    public void changeBaseUrl(String baseUrl) {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
