/*
 * Light settings of a low-power camera with a day/night light, opened from the settings hub and the doorbell settings.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.SettingPageActivity;

public class AOVBlackLightSettingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Light_Setting";
    }
}
