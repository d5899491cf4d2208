/*
 * Signs in, switches Wi-Fi on through the WifiManager, opens the LAN search screen and drains the
 * looper so the results fill the ListView. The test expects three rows. Tapping the first row adds
 * that device, and the test expects the success toast, the stored name "Front door" and a move to
 * the main activity.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search the LAN and add a found device. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevActivityTest {

    @Test
    public void listsTheLanDevicesAndAddsATappedOne() {
        SignedIn.logIn("13800000003");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        SearchDevActivity a = Robolectric.buildActivity(SearchDevActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.search_dev_list);
        assertEquals(3, list.getAdapter().getCount()); // the three online cameras on the LAN
        // Row 0 is expected to be the device stored under the serial checked below.
        list.performItemClick(null, 0, 0);
        // Idling lets the asynchronous add finish before its toast and navigation are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("Front door", FunSDK.SysGetDevInfoByField("8d3f2a91c4e7b650", "devName"));
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
