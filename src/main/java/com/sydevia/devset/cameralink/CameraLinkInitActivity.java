/*
 * The first setup of a camera link, opened from live view.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.cameralink;

import com.sydevia.devset.SettingPageActivity;

public class CameraLinkInitActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Camera_Link";
    }
}
