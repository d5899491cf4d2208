/*
 * Timing sleep page, opened from the settings hub.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.timingsleep.view;

import com.sydevia.devset.SettingPageActivity;

public class TimingSleepActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Timing_Sleep";
    }
}
