/*
 * Uses an AlarmPushServiceTest instance as a phone signed in with Front door and with push
 * running. It opens push settings and toggles the alarm switch three times. After each toggle it
 * fires a motion alarm and checks whether a new notification was posted. stop runs after each test
 * to shut the phone fixture down.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.lib.SdkAlarms;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.service.push.AlarmPushServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.alarm.PushLinkManager;

@RunWith(RobolectricTestRunner.class)
public class DevPushSetActivityTest {
    /** The push tests' phone: signed in with the camera, its device list's push service running. */
    private final AlarmPushServiceTest phone = new AlarmPushServiceTest();

    @After
    public void stop() {
        phone.stop();
    }

    /** The row is titled for what its switch turns on; green (1, unlinked) a motion alarm posts nothing, grey (0, linked) it notifies. */
    @Test
    public void noAlarmMessagesWhileGreen() {
        String sn = SimulatedDevices.FRONT_DOOR;
        phone.signedInWith(sn, "Front door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevPushSetActivity.class).putExtra("devId", sn);
        DevPushSetActivity activity = Robolectric.buildActivity(DevPushSetActivity.class, intent).setup().get();
        assertEquals("No alarm messages", activity.alarmSwitch.getTitleView().getText().toString());
        assertEquals(1, activity.alarmSwitch.getSwitchState());
        assertFalse(PushLinkManager.isLinked(sn));

        // The switch starts at 1, and each click flips it, giving 0, 1 and 0 in turn.
        for (int state : new int[] {0, 1, 0}) {
            activity.alarmSwitch.performClick();
            // One second of clock time lets the link change finish before it is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(state, activity.alarmSwitch.getSwitchState());
            // The device is linked exactly when the switch reads 0.
            assertEquals(state == 0, PushLinkManager.isLinked(sn));
            // The last notification is kept as a reference, so assertSame and assertNotSame tell
            // whether a new one was posted.
            Notification before = phone.lastNotification();
            // Fires a motion alarm on channel 0. The call must return 0.
            assertEquals(0, SdkAlarms.motion(sn, 0));
            // Two seconds let the alarm pass through the push service before the notifications are
            // compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (state == 1) {
                assertSame("green: no alarm messages", before, phone.lastNotification());
            } else {
                assertNotSame("grey: the motion alarm notifies", before, phone.lastNotification());
                // The notification title is the device name given to signedInWith.
                assertEquals("Front door", phone.lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            }
        }
    }
}
