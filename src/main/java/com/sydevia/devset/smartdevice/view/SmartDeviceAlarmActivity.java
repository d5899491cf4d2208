/*
 * Alarm settings of the smart devices linked to a camera, opened from the settings hub.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.smartdevice.view;

import com.sydevia.devset.SettingPageActivity;

public class SmartDeviceAlarmActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Smart_Device_Alarm";
    }
}
