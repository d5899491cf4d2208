/*
 * Intelligent alert page of an AOV (always-on video) camera.
 * Opened from the doorbell settings (IDRMainSetActivity); in its plainest form it shows its title.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.SettingPageActivity;

public class AOVIntelligentAlarmActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Intelligent_Alert";
    }
}
