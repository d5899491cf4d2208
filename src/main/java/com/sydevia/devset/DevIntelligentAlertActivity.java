/*
 * The intelligent-alert settings of a low-power device (device settings, H5 bridge), for the
 * current device of DataCenter. The first commit lacks it; it is the smart-alarm hub.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;

public class DevIntelligentAlertActivity extends DevSmartAlarmSetActivity {

    /** fromH5: opened by the H5 bridge rather than the settings page; the screen is the same. */
    public static void launch(Context context, boolean fromH5) {
        context.startActivity(new Intent(context, DevIntelligentAlertActivity.class).putExtra("fromH5", fromH5));
    }
}
