package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

    /** Job: the NVR's four channels open in a four-window grid, as the alarm page's turnToMonitor starts it. */
    @Test
    public void nvrChannelsOpenInAFourWindowGrid() {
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

        assertEquals(4, activity.splitCount);
        assertEquals(4, activity.windows.length);
    }
}
