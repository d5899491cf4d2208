/*
 * Tests the AI alarm screen, where the viewModel extra chooses which detection it shows. The
 * screen takes its device from DataCenter's current device id and not from the intent, so each
 * test sets that id after logIn. The tests check that a switched-on detection is read back by a
 * new screen and that a reply arriving after the screen is destroyed shows no toast. They also
 * check that the sensitivity label follows the seek bar.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevAiAlarmSettingActivityTest {

    /**
     * Opens with viewModel 1, human detection.
     */
    private static DevAiAlarmSettingActivity open() {
        return open(1);
    }

    private static DevAiAlarmSettingActivity open(int viewModel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAiAlarmSettingActivity.class).putExtra("viewModel", viewModel);
        DevAiAlarmSettingActivity activity = Robolectric.buildActivity(DevAiAlarmSettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Human detection (viewModel 1) is switched on on the device and shows on when the screen opens again. */
    @Test
    public void humanDetectionSwitchedOn() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevAiAlarmSettingActivity activity = open();
        assertEquals(FunSDK.TS("Human_Detection"), activity.titleBar.getTitleText());
        // Human detection starts off (0) on the device.
        assertEquals(0, activity.detectionSwitch.getRightValue());

        activity.detectionSwitch.performClick();
        ShadowLooper.idleMainLooper();
        // A newly opened screen reads 1 from the device, so the click was saved and not only
        // shown.
        assertEquals(1, open().detectionSwitch.getRightValue());
    }

    /** A save still under way when the screen closes tells nothing to the closed screen. */
    @Test
    public void closedScreenHearsNoSaveReply() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        // Built with no intent extras, unlike open.
        ActivityController<DevAiAlarmSettingActivity> screen = Robolectric.buildActivity(DevAiAlarmSettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The current count is the baseline, so only toasts shown after the click are counted.
        int toasts = ShadowToast.shownToastCount();

        screen.get().detectionSwitch.performClick();
        // The screen is destroyed before the looper runs, so the save's reply is handled only
        // after the screen is gone.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // An unchanged count means the late reply showed no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Abnormal sound (viewModel 5): the bar at its middle reads the sensitivity that is saved for it, 110 - 0.5 * 40 = 90. */
    @Test
    public void abnormalSoundBarShowsTheSavedSensitivity() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevAiAlarmSettingActivity activity = open(5);
        // The label is checked without idling, so setProgress updates it at once. It is the
        // translated title, a colon and the value, with no space between them.
        activity.sensitivitySeekBar.setProgress(50);
        assertEquals(FunSDK.TS("Intelligent_sensitivity") + ":90", activity.sensitivityText.getText().toString());
    }
}
