/*
 * Checks that the motion-alarm switch is written to the device. The test flips the switch, builds
 * a fresh screen through open() and reads the state back from that new instance. The stored state
 * outlives each activity instance for the same devId, so the test ends by switching it on again.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DevVideoAlarmSetActivityTest {

    /**
     * Builds a new activity for the fixed device and idles the looper, so its config has loaded
     * before the caller reads the rows.
     */
    private static DevVideoAlarmSetActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevVideoAlarmSetActivity.class)
                .putExtra("devId", "8d3f2a91c4e7b650");
        DevVideoAlarmSetActivity activity = Robolectric.buildActivity(DevVideoAlarmSetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Motion alarm is switched off on the device and shows off when the screen opens again. */
    @Test
    public void motionAlarmSwitchedOff() {
        DevVideoAlarmSetActivity activity = open();
        assertEquals(1, activity.alarmSwitch.getSwitchState());

        // Calls the screen's click handler directly with the row's id instead of clicking the
        // view.
        activity.onViewClick(R.id.lsi_alarm_switch);
        ShadowLooper.idleMainLooper();

        // A fresh instance reads from the device, so 0 here shows that the write was stored, not
        // just shown by the old view.
        DevVideoAlarmSetActivity reopened = open();
        assertEquals(0, reopened.alarmSwitch.getSwitchState());

        // Back on, as the other tests find the device.
        reopened.onViewClick(R.id.lsi_alarm_switch);
        ShadowLooper.idleMainLooper();
        assertEquals(1, open().alarmSwitch.getSwitchState());
    }
}
