/*
 * Alarm interval page of a battery doorbell.
 * The first commit starts this page from the doorbell settings (IDRMainSetActivity) but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr.intervalmanager;

import com.sydevia.devset.SettingPageActivity;

public class IntervalManagerActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Interval_Manager";
    }
}
