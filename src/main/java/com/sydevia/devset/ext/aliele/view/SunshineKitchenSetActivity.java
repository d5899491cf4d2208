/*
 * Settings of the ext.aliele service, opened from the settings hub while the service is in use.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.ext.aliele.view;

import com.sydevia.devset.SettingPageActivity;

public class SunshineKitchenSetActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Sunshine_Kitchen";
    }
}
