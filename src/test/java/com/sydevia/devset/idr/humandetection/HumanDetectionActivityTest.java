package com.sydevia.devset.idr.humandetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.SdkAlarms;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The human detection page of a camera (opened from the channel settings and the live view's panel). */
@RunWith(RobolectricTestRunner.class)
public class HumanDetectionActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /** The switches show the device's detection configs; a tap on human detection saves it on, as the page shows when opened again. */
    @Test
    public void tapTurnsHumanDetectionOn() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().setDeviceId(SN);
        HumanDetectionActivity activity = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem human = activity.findViewById(R.id.lsi_human_detection);
        ListSelectItem motion = activity.findViewById(R.id.lsi_motion_detection);
        assertEquals(0, human.getSwitchState());
        assertEquals(1, motion.getSwitchState());

        human.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, human.getSwitchState());
        HumanDetectionActivity reopened = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListSelectItem) reopened.findViewById(R.id.lsi_human_detection)).getSwitchState());
    }

    /** Motion: a tap turns motion detection off on the camera, and the camera then raises no motion alarms. */
    @Test
    public void tapTurnsMotionDetectionOff() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().setDeviceId(SN);
        HumanDetectionActivity activity = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem motion = activity.findViewById(R.id.lsi_motion_detection);
        assertFalse(SdkAlarms.alarms(SN, 0, "2000-01-01 00:00:00", "2100-01-01 00:00:00").isEmpty());

        motion.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, motion.getSwitchState());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(SdkAlarms.alarms(SN, 0, "2000-01-01 00:00:00", "2100-01-01 00:00:00").isEmpty());
    }
}
