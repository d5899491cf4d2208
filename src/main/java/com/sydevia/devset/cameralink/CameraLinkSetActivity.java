/*
 * Camera link settings, opened from the settings hub and the doorbell settings.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.cameralink;

import com.sydevia.devset.SettingPageActivity;

public class CameraLinkSetActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Camera_Link";
    }
}
