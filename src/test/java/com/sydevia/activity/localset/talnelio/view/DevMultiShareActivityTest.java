/*
 * Signs in with two devices and opens the multi-share device picker. It checks that the transfer
 * button does nothing while no device is picked. With the second row picked, the button starts the
 * permissions screen, flagged as coming from a multi-share, and leaves only that device in
 * DataCenter's online device list. That is the same list the permission screen's own test fills
 * before opening it.
 */
package com.sydevia.activity.localset.talnelio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.view.binding.DevMultiShareBinding;

/** Pick my devices for a multi-share, then go on to the permissions. */
@RunWith(RobolectricTestRunner.class)
public class DevMultiShareActivityTest {

    @Test
    public void thePickedDevicesGoOnToThePermissions() {
        SignedIn.logIn("13800000017");
        SignedIn.addDevice("5c1e9b07a2d4f318", "garden123");
        SignedIn.addDevice("8d3f2a91c4e7b650", "");
        DevMultiShareActivity a = Robolectric.buildActivity(DevMultiShareActivity.class).setup().get();
        DevMultiShareBinding b = a.getBinding();
        // The rows must exist as child views before they are counted and clicked below.
        SignedIn.layOut(b.deviceRecycler);
        assertEquals(2, b.deviceRecycler.getChildCount());
        b.transferButton.performClick(); // nothing picked: nothing happens
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Row index 1 is the device "8d3f2a91c4e7b650", as the final assertion on the online list
        // confirms; tapping its root layout selects it and updates the count label.
        b.deviceRecycler.getChildAt(1).findViewById(R.id.layoutRoot).performClick();
        assertEquals("1 selected", b.selectNumText.getText().toString());
        b.transferButton.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiShareDevSetPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_from_multi_share", false));
        // The online list now holds the picked device alone, not both devices added at the start.
        assertEquals(1, DataCenter.getInstance().getOnlineDeviceList().size());
        assertEquals("8d3f2a91c4e7b650", DataCenter.getInstance().getOnlineDeviceList().get(0).getSN());
    }
}
