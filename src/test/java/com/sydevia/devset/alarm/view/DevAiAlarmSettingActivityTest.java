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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DevAiAlarmSettingActivityTest {

    private static DevAiAlarmSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAiAlarmSettingActivity.class).putExtra("viewModel", 1);
        DevAiAlarmSettingActivity activity = Robolectric.buildActivity(DevAiAlarmSettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Job: human detection (viewModel 1) is switched on on the device and shows on when the screen opens again. */
    @Test
    public void humanDetectionSwitchedOn() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevAiAlarmSettingActivity activity = open();
        assertEquals(FunSDK.TS("Human_Detection"), activity.titleBar.getTitleText());
        assertEquals(0, activity.detectionSwitch.getRightValue());

        activity.detectionSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, open().detectionSwitch.getRightValue());
    }
}
