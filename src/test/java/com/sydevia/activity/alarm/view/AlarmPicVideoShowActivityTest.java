package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    @After
    public void forgetDevices() {
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        DataCenter.getInstance().setDeviceId(null);
        DataCenter.getInstance().setLastLoginType(0);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("last_login_type", 0);
    }

    private static AlarmPicVideoShowActivity open(String sn, boolean loggedIn) {
        SDBDeviceInfo device = new SDBDeviceInfo();
        byte[] mac = sn.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(mac, 0, device.st_0_Devmac, 0, mac.length);
        device.isOnline = true;
        List<SDBDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DataCenter.getInstance().setDeviceList(devices);
        DataCenter.getInstance().setDeviceId(sn);
        DataCenter.getInstance().setLastLoginType(loggedIn ? 1 : 0);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("last_login_type", loggedIn ? 1 : 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class).putExtra("devId", sn);
        AlarmPicVideoShowActivity activity = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().get();
        activity.onWindowFocusChanged(true);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return activity;
    }

    /** The device's alarms (a motion alarm at the start of each recording) are listed, newest first. */
    @Test
    public void alarmsListed() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);

        assertFalse(activity.isFinishing());
        assertTrue(activity.adapter.getItemCount() > 0);
        String first = activity.adapter.getAlarmInfoAt(0).getAlarmTime();
        String second = activity.adapter.getAlarmInfoAt(1).getAlarmTime();
        assertTrue(first.compareTo(second) > 0);
    }

    /** Without a login the screen closes with its tip. */
    @Test
    public void notLoggedInCloses() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", false);

        assertTrue(activity.isFinishing());
        assertEquals(FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), ShadowToast.getTextOfLatestToast());
    }
}
