/*
 * Message notice settings of a door lock, opened from the web pages' alarm-setting call through
 * launch (the flag says whether the device sleeps when the page closes). In its plainest form it
 * shows its title.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.SettingPageActivity;

public class DoorLockNoticeActivity extends SettingPageActivity {

    public static void launch(Context context, boolean sleepOnExit) {
        Intent intent = new Intent(context, DoorLockNoticeActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", sleepOnExit);
        context.startActivity(intent);
    }

    @Override
    public String getTitleKey() {
        return "TR_Message_Notice";
    }
}
