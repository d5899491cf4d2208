/*
 * Advanced settings of a device, opened from the settings hub.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset;

public class DevAdvancedSettingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "Advanced_Setting";
    }
}
