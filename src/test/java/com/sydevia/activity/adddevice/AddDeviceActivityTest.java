/*
 * Opens the older add-device list once and taps its five entries in turn. For each tap it reads
 * the next started intent from the activity's shadow and checks the target class and the
 * Add_Dev_Type extra. items and screens are parallel arrays, so entry i of one goes with entry i
 * of the other, and the same screen may appear twice.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.fxw.R;
import com.app.fxw.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older list of ways to add a device. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Test
    public void eachWayOpensItsScreen() {
        SignedIn.logIn("13800000020");
        AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        int[] items = {R.id.lis_add_by_scan_qr_code, R.id.lis_add_by_lan, R.id.lis_add_by_4g, R.id.lis_add_by_quick_config, R.id.lis_add_by_ap};
        Class<?>[] screens = {SnAddDevActivity.class, SearchDevActivity.class, SnAddDevActivity.class, RouteRemindActivity.class, APConfigNetWorkTip.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the 4G entry is expected to carry type 2. Every other entry must read back 0,
            // which the default argument also returns when the extra is absent.
            assertEquals(items[i] == R.id.lis_add_by_4g ? 2 : 0, next.getIntExtra("Add_Dev_Type", 0));
        }
    }
}
