/*
 * Lays out MainActivity on a 360x640 dp extra-high-density screen, which is 1280 px tall, and
 * reads what is actually visible. open builds the activity, waits for the first fragment's device
 * list to refresh, and drains the main looper so the list and tabs reflect that refresh. shownText
 * walks a view tree and collects text only from views that are shown and have a non-zero size.
 * Each test signs in before calling open, and the populated case also adds one device, so open
 * sees the account as set up.
 */
package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen shows what its code puts on it, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@RunWith(RobolectricTestRunner.class)
public class MainScreenLayoutTest {

    /**
     * The first fragment is cast to DeviceFragment. Waiting on its list manager's refresh before
     * idling means the assertions run against the signed-in account's devices.
     */
    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedIn.awaitRefresh(((DeviceFragment) main.getSupportFragmentManager().getFragments().get(0)).deviceListManager);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The shown texts under a view, in order. */
    private static String shownText(View view) {
        // Hidden or unmeasured views count as empty, so text that exists but is not laid out on
        // screen fails the equality checks.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return "";
        }
        // A TextView ends the walk with its own text. Groups join their children depth-first with
        // no separator, so labels "A" and "B" read "AB".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void deviceRowsGetTheRoomAndTabsAndAccountRowsAreLabelled() {
        SignedIn.logIn("13800000251");
        SignedIn.addDevice("8d3f2a91c4e7b650", "");
        MainActivity main = open();

        ListView list = main.findViewById(R.id.main_lv);
        // At xhdpi there are 2 px per dp, so 640 dp is 1280 px. The list must take more than half
        // of that height.
        assertTrue("list height " + list.getHeight(), list.getHeight() > 1280 / 2);
        // Skips any header views, so this is the first device row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(row.isShown() && row.getHeight() > 0);
        // The device was added with an empty name, and the row's name shows the serial.
        assertEquals("8d3f2a91c4e7b650", shownText(row.findViewById(R.id.name_tv)));
        assertTrue(row.findViewById(R.id.dev_set).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty_dev).getVisibility());

        assertEquals("Devices", shownText(main.findViewById(R.id.devicelist)));
        assertEquals("Media", shownText(main.findViewById(R.id.media)));
        assertEquals("Cloud", shownText(main.findViewById(R.id.cloudserver)));
        assertEquals("Me", shownText(main.findViewById(R.id.personal)));

        main.findViewById(R.id.personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("About", shownText(main.findViewById(R.id.personal_about)));
        assertEquals("Log out", shownText(main.findViewById(R.id.logout_account)));
    }

    @Test
    public void anEmptyListShowsTheAddButtons() {
        SignedIn.logIn("13800000252");
        MainActivity main = open();

        // With no devices, the empty-state panel is on screen and both add buttons show some text.
        assertTrue(main.findViewById(R.id.ll_empty_dev).isShown());
        assertTrue(shownText(main.findViewById(R.id.add_wifi_dev)).length() > 0);
        assertTrue(shownText(main.findViewById(R.id.add_4g_dev)).length() > 0);
    }
}
