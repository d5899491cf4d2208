/*
 * Checks two static behaviours of BaseActivity through a minimal subclass. The first is how
 * getConfigName joins a config name with a channel. The second is where a screen's device id and
 * channel come from: its opening intent, DataCenter, or state kept across screens. The second test
 * builds screens one after another, so order matters. Each later screen sees what earlier screens
 * and DataCenter left behind, until a null device id and clearBaseStates reset it.
 */
package com.mobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen as the app's screens are: only the two hooks and the SDK result. */
    public static class Screen extends BaseActivity {
        @Override
        public void initLayout(Bundle savedInstanceState) {
        }

        @Override
        public void onViewClick(int id) {
        }

        @Override
        public int OnFunSDKResult(Message msg, MsgContent ex) {
            return 0;
        }
    }

    @Test
    public void configNameCarriesTheChannelOnlyWhenThereIsOne() {
        // A channel of 0 or more is appended as ".[n]", so 2 gives "Detect.MotionDetect.[2]". A
        // channel of -1, or the one-argument overload, leaves the name as given.
        assertEquals("Detect.MotionDetect.[2]", BaseActivity.getConfigName("Detect.MotionDetect", 2));
        assertEquals("bypass@Dev.AovWorkMode.[0]", BaseActivity.getConfigName("bypass@Dev.AovWorkMode", 0));
        assertEquals("Camera.Param", BaseActivity.getConfigName("Camera.Param", -1));
        assertEquals("fVideo.Volume", BaseActivity.getConfigName("fVideo.Volume"));
    }

    @Test
    public void laterScreensKeepTheDeviceUntilAnotherIsSelected() {
        Intent open = new Intent().putExtra("devId", "0123456789abcdef").putExtra("chnId", 3);
        Screen first = Robolectric.buildActivity(Screen.class, open).setup().get();
        assertEquals("0123456789abcdef", first.getDevId());
        assertEquals(3, first.getChnId());

        // Built without an intent, yet it reports the first screen's device and channel, so those
        // values outlive the screen that received them.
        Screen next = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("0123456789abcdef", next.getDevId());
        assertEquals(3, next.getChnId());

        DataCenter.getInstance().setDeviceId("fedcba9876543210"); // the list selects another device
        DataCenter.getInstance().setCurChannel(0);
        Screen selected = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("fedcba9876543210", selected.getDevId());
        assertEquals(0, selected.getChnId());

        // Clears DataCenter's device id and the base class's kept state before building, so the
        // next screen reports a null device and channel 0.
        DataCenter.getInstance().setDeviceId(null);
        BaseActivity.clearBaseStates();
        Screen afterLogout = Robolectric.buildActivity(Screen.class).setup().get();
        assertNull(afterLogout.getDevId());
        assertEquals(0, afterLogout.getChnId());
    }
}
