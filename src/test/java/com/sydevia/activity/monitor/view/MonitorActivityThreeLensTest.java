package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.fxw.SignedIn;
import com.mobile.base.BaseActivity;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import device.DeviceTypeUtils;

/** Live view of the three-lens camera, opened from its row in the device list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityThreeLensTest {
    private static final String THREE_LENS = "b5e7092c4a6d1f83";

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Job: the three-lens camera's row opens live view; its split windows play the second and third lenses beside the first. */
    @Test
    public void threeLensRowOpensSplitWindowsThatPlay() {
        SignedIn.logIn("13900000401");
        BaseActivity.clearBaseStates();
        DeviceTypeUtils.context = RuntimeEnvironment.getApplication();
        SignedIn.addDevice(THREE_LENS, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().getFragments().get(0);
        devices.deviceListManager.refreshDeviceList();
        SignedIn.awaitRefresh(devices.deviceListManager);
        devices.onValuesChanged(1, 0, 0);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName()); // its A9 board: not the base-station grid
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
        for (int i = 0; i < 5; i++) {
            idle();
        }
        assertTrue(live.dualMode);
        assertEquals(1, live.leftPlayer.getChannelState());
        assertEquals(2, live.rightPlayer.getChannelState());
        assertTrue(live.leftPlayer.isPlaying());
        assertTrue(live.rightPlayer.isPlaying());
        assertTrue(live.channelViews[0].isPlaying());
    }
}
