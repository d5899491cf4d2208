/*
 * Work mode page of a battery doorbell.
 * The first commit starts this page from the doorbell settings (IDRMainSetActivity) but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr.workmode;

import com.sydevia.devset.SettingPageActivity;

public class WorkModeActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Work_Mode";
    }
}
