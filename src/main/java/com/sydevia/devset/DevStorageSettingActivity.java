/*
 * Storage settings of a device (SD card), opened from the settings hub and the doorbell settings (extra isSd).
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset;

public class DevStorageSettingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "Storage_Management";
    }
}
