/*
 * One-key shading (privacy mask) page, opened from the settings hub.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.onekeyshading.view;

import com.sydevia.devset.SettingPageActivity;

public class OneKeyShadingActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_One_Key_Mask_Video";
    }
}
