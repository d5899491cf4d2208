/*
 * Opens the NVR settings hub for the device registered by addNvr and follows its rows through the
 * intents Robolectric records. No started screen is actually launched; each getNextStartedActivity
 * call takes the oldest recorded intent, so each check reads the intent of the click just before
 * it.
 */
package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {
    static final String SHOP_NVR = "2b9f64e1d07ac385";

    /** Adds the four-channel Shop NVR of the SDK stand-in, with the channel count the device list reads. */
    static void addNvr() {
        SimulatedDevices.logIn();
        SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
        names.nChnCount = 4;
        // The channel row count comes from nChnCount, so 4 here yields the four rows checked
        // below.
        SignedIn.addDevice(SHOP_NVR, "").setChannel(names);
        DataCenter.getInstance().setDeviceId(SHOP_NVR);
    }

    /** The NVR's settings hub opens the device settings and, per channel, that channel's settings. */
    @Test
    public void hubOpensDeviceAndChannelSettings() {
        addNvr();
        WbsDevSettingActivity activity = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();

        activity.findViewById(R.id.lsi_dev_set).performClick();
        assertEquals(DevSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ViewGroup channels = activity.findViewById(R.id.ll_chn_list);
        assertEquals(4, channels.getChildCount());
        // The third row (index 2) must open chnId 2, so a row's position equals its channel
        // number.
        channels.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WbsChannelSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SHOP_NVR, next.getStringExtra("devId"));
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(2, next.getIntExtra("chnId", -1));
    }
}
