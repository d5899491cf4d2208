/*
 * Settings of a door lock, opened from live view and playback through launchSetting with the
 * device's storage type and whether the device sleeps when the page closes (the extras of the
 * doorbell settings). The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.SettingPageActivity;

public class DoorLockMainSetActivity extends SettingPageActivity {

    public static void launchSetting(Context context, int storageType, boolean sleepOnExit) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra("storage", storageType);
        intent.putExtra("is_activity_destroy_sleep_dev", sleepOnExit);
        context.startActivity(intent);
    }

    @Override
    public String getTitleKey() {
        return "TR_Door_Lock_Setting";
    }
}
