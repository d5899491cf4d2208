package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.DeviceTypeUtils;

/** The doorbell's ring choice (the app holds the page but nothing that opens it). */
@RunWith(RobolectricTestRunner.class)
public class IDRSelectRingFragmentTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /** A tapped ring (here the phone's own) is kept for the current device and marked in the list. */
    @Test
    public void tappedRingIsKeptForTheDevice() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().setDeviceId(SN);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IDRSelectRingFragment fragment = new IDRSelectRingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = fragment.getListView();
        fragment.ringtoneAdapter.getView(0, null, list).performClick();

        assertEquals(-1, DeviceTypeUtils.getSelectedRingtone(activity, SN));
        assertEquals(-1, fragment.ringtoneAdapter.selectedIndex);
    }
}
