/*
 * Knows which live-view screen is in front, and tells its user when the device's firmware check
 * (FunSDK reply 5125, arg1 1) finds a newer firmware, naming the version that the device's
 * SystemInfo config reported. The two live views call it under several names.
 */
package app.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    public static ActivityTracker instance;
    public WeakReference<Activity> current;
    /** The SoftWareVersion of the last SystemInfo reply. */
    public String softVersion;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public void attach(Activity activity) {
        register(activity);
    }

    public Activity getCurrent() {
        return current == null ? null : current.get();
    }

    public void handleConfig(HandleConfigData<Object> data, MsgContent content) {
        if ("SystemInfo".equals(content.str) && content.pData != null) {
            JSONObject doc = JSON.parseObject(new String(content.pData).trim());
            JSONObject info = doc == null ? null : doc.getJSONObject("SystemInfo");
            if (info != null) {
                softVersion = info.getString("SoftWareVersion");
            }
        }
    }

    public void onConfigResult(HandleConfigData<Object> data, MsgContent content) {
        handleConfig(data, content);
    }

    /** On a firmware check that offers a newer firmware, the front screen shows a notice. */
    public void checkSoftVersion(Activity activity, Message msg, MsgContent content) {
        register(activity);
        if (msg.arg1 != 1 || activity.isFinishing()) {
            return;
        }
        String text = FunSDK.TS("TR_Find_New_Firmware");
        if (softVersion != null) {
            text += " (" + softVersion + ")";
        }
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(FunSDK.TS("OK"), null).show();
    }

    public void onCmdResult(Activity activity, Message msg, MsgContent content) {
        checkSoftVersion(activity, msg, content);
    }
}
