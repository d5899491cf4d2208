package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.alarm.PushLinkManager;

@RunWith(RobolectricTestRunner.class)
public class DevPushSetActivityTest {

    @After
    public void forgetDevices() {
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
    }

    /** Push is switched on for the device (switch 0 = linked) and off again. */
    @Test
    public void pushSwitchedOnAndOff() {
        String sn = "8d3f2a91c4e7b650";
        SDBDeviceInfo device = new SDBDeviceInfo();
        byte[] mac = sn.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(mac, 0, device.st_0_Devmac, 0, mac.length);
        List<SDBDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DataCenter.getInstance().setDeviceList(devices);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevPushSetActivity.class).putExtra("devId", sn);
        DevPushSetActivity activity = Robolectric.buildActivity(DevPushSetActivity.class, intent).setup().get();
        assertEquals(1, activity.alarmSwitch.getSwitchState());

        activity.alarmSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.alarmSwitch.getSwitchState());
        assertTrue(PushLinkManager.isLinked(sn));

        activity.alarmSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PushLinkManager.isLinked(sn));
    }
}
