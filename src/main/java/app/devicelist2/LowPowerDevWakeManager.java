/*
 * Keeps a comma-separated list of low-power device serial numbers in preferences and sends each
 * device a wake-up through FunSDK. saveLowPowerDevices writes the list, and wakeLowPowerDevices
 * later reads whatever list was saved last.
 */
package app.devicelist2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import utils.PreferenceHelper;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 低功耗设备预唤醒管理器。
 * 从 SP 读取低功耗设备列表并唤醒。
 */
public class LowPowerDevWakeManager {

    /**
     * 预唤醒低功耗设备：从 SP 读取 SN 列表，逐一发送 DevWakeUp。
     * 若设备数量 > 20，跳过。
     */
    public static void wakeLowPowerDevices(Context context) {
        int fHandle = FunSDK.GetId(0, null);
        if (context == null) {
            return;
        }

        String devListStr = PreferenceHelper.getInstance(context).getString(
                "low_power_dev_wake_list", "");
        if (TextUtils.isEmpty(devListStr)) {
            return;
        }

        // Empty items are dropped; for example, "A,,B" yields two serials, A and B.
        String[] sns = devListStr.split(",");
        List<String> devSnList = new ArrayList<>();
        for (String sn : sns) {
            if (!TextUtils.isEmpty(sn)) {
                devSnList.add(sn);
            }
        }

        // More than 20 serials means nothing is sent at all, while exactly 20 are still woken.
        if (devSnList.size() > 20) {
            Log.d("LowPowerDevWake", "preWake: device count=" + devSnList.size() + " >= 20, skip");
            return;
        }

        Log.d("LowPowerDevWake", "preWake: sending wake commands for " + devSnList.size() + " devices");
        // Each wake-up is sent through the handle from GetId, in saved order, with no wait between
        // devices.
        for (String sn : devSnList) {
            FunSDK.DevWakeUp(fHandle, sn, 0);
            Log.d("LowPowerDevWake", "preWake: DevWakeUp sn=" + sn);
        }
    }

    /**
     * 将低功耗设备 SN 列表保存到 SP（供下次启动预唤醒使用）。
     */
    public static void saveLowPowerDevices(Context context, String[] sns) {
        if (context == null) {
            return;
        }
        // A null or empty array stores an empty string, which wakeLowPowerDevices treats as no
        // devices.
        String devListStr = "";
        if (sns != null && sns.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sns.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(sns[i]);
            }
            devListStr = sb.toString();
        }
        PreferenceHelper.getInstance(context).putString("low_power_dev_wake_list", devListStr);
        Log.d("LowPowerDevWake", "saveLowPowerDevList: devListStr=" + devListStr);
    }
}
