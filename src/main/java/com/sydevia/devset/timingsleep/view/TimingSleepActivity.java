/*
 * Timing sleep page, opened from the settings hub.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.timingsleep.view;

import com.sydevia.devset.SettingPageActivity;

public class TimingSleepActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Timing_Sleep";
    }
}
