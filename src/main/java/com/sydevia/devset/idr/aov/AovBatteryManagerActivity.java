/*
 * Battery management page of an AOV (always-on video) camera, opened with the battery level (curBattery) and isCharging.
 * The first commit starts this page from the doorbell settings (IDRMainSetActivity) but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr.aov;

import com.sydevia.devset.SettingPageActivity;

public class AovBatteryManagerActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Battery_Manager";
    }
}
