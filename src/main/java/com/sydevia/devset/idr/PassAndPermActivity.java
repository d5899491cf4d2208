/*
 * Password and permission page of a door lock or doorbell, opened from the settings hub and the doorbell settings.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.SettingPageActivity;

public class PassAndPermActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Password_And_Permission";
    }
}
