/*
 * One-key shading (privacy mask) page, opened from the settings hub.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.onekeyshading.view;

import com.sydevia.devset.SettingPageActivity;

public class OneKeyShadingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_One_Key_Mask_Video";
    }
}
