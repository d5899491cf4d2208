/*
 * Custom alarm ringtone of a device, opened for a result from the live-view alarm panel when the custom ring is picked (extras devId, chnId).
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.alarmbell.view;

import com.sydevia.devset.SettingPageActivity;

public class BellCustomizeActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Custom_Alarm_Ring";
    }
}
