/*
 * Camera link settings, opened from the settings hub and the doorbell settings.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.cameralink;

import com.sydevia.devset.SettingPageActivity;

public class CameraLinkSetActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Camera_Link";
    }
}
