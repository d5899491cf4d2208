/*
 * Advanced settings of a device, opened from the settings hub.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset;

public class DevAdvancedSettingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "Advanced_Setting";
    }
}
