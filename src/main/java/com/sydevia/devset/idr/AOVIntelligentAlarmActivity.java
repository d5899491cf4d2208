/*
 * Intelligent alert page of an AOV (always-on video) camera.
 * The first commit starts this page from the doorbell settings (IDRMainSetActivity) but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.SettingPageActivity;

public class AOVIntelligentAlarmActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Intelligent_Alert";
    }
}
