package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aov.AovTask;

/** The battery doorbell settings hub (IDRMainSetActivity.launchSetting from the device list, live view and playback). */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /** The hub wakes the device first, then a tapped row opens its page. */
    @Test
    public void wakesTheDeviceThenOpensARow() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", SN);
        IDRMainSetActivity activity = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AovTask.isAwake(SN));

        activity.findViewById(R.id.interval_manager).performClick();
        assertEquals(IntervalManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
