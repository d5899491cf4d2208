/*
 * Battery and work mode page of a battery doorbell.
 * The first commit starts this page from the doorbell settings (IDRMainSetActivity) but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr.batteryandworkmode;

import com.sydevia.devset.SettingPageActivity;

public class BatteryWorkModeActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Battery_Work_Mode";
    }
}
