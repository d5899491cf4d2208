/*
 * Alarm interval page of a battery doorbell.
 * Opened from the doorbell settings (IDRMainSetActivity); in its plainest form it shows its title.
 */
package com.sydevia.devset.idr.intervalmanager;

import com.sydevia.devset.SettingPageActivity;

public class IntervalManagerActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Interval_Manager";
    }
}
