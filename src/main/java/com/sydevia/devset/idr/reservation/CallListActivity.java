/*
 * Call list (notice and call reservation) page of a battery doorbell.
 * Opened from the doorbell settings (IDRMainSetActivity); in its plainest form it shows its title.
 */
package com.sydevia.devset.idr.reservation;

import com.sydevia.devset.SettingPageActivity;

public class CallListActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Call_Reservation";
    }
}
