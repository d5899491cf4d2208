package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {
    static final String SHOP_NVR = "2b9f64e1d07ac385";

    /** Starts the monitor on the NVR's four channels as the alarm page's turnToMonitor does. */
    static WbsMonitorActivity start() {
        SimulatedDevices.logIn();
        SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
        names.nChnCount = 4;
        SignedIn.addDevice(SHOP_NVR, "").setChannel(names);
        DataCenter.getInstance().setDeviceId(SHOP_NVR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devIds", new String[]{SHOP_NVR, SHOP_NVR, SHOP_NVR, SHOP_NVR})
                .putExtra("devTypes", new int[4])
                .putExtra("devChnIds", new int[]{0, 1, 2, 3})
                .putExtra("devChnStates", new int[]{4, 4, 4, 4})
                .putExtra("chnId", 0);
        WbsMonitorActivity activity = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Job: the NVR's four channels open in a four-window grid. */
    @Test
    public void nvrChannelsOpenInAFourWindowGrid() {
        WbsMonitorActivity activity = start();
        assertEquals(4, activity.splitCount);
        assertEquals(4, activity.windows.length);
    }

    /** Job: the split popup's one-window button shows the selected channel alone. */
    @Test
    public void oneWindowButtonShowsOneChannel() {
        WbsMonitorActivity activity = start();
        activity.findViewById(R.id.bc_monitor_split).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.oneWndView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.splitCount);
    }
}
