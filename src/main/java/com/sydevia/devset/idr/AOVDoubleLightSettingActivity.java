/*
 * Light settings of a low-power camera with two lights, opened from the settings hub and the doorbell settings.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.SettingPageActivity;

public class AOVDoubleLightSettingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Light_Setting";
    }
}
