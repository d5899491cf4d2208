/*
 * Checks that the horizontal-reverse switch of the detect-reverse screen, for the Front door
 * device, holds its flipped state when the screen is opened again. horizontal() builds a new
 * activity each time it is called and returns its switch, so the second read comes from a fresh
 * screen. logIn must run first so the device is in the account.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevDetectReverseActivityTest {

    private static ListSelectItem horizontal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevDetectReverseActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevDetectReverseActivity activity = Robolectric.buildActivity(DevDetectReverseActivity.class, intent).setup().get();
        // Draining the main looper lets the queued device replies reach the screen before the
        // switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.lis_horizontal_reverse);
    }

    /** Flipping the tracking direction is written to the device and shown again on the next visit. */
    @Test
    public void horizontalFlipIsKeptByTheDevice() {
        SimulatedDevices.logIn();
        ListSelectItem item = horizontal();
        int before = item.getSwitchState();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1 - before turns 0 into 1 and 1 into 0. The value is read from a newly built screen, so
        // it shows what the device returned and not the clicked view.
        assertEquals(1 - before, horizontal().getSwitchState());
    }
}
