/*
 * Exercises the add-device hub. Its tiles must start the right screens with the right
 * Add_Dev_Type. Its LAN search must either offer a pick list or add a single find directly. Its
 * guide dialogs wifiDlg, dlg4G and stationDlg must page through to the correct next screen.
 * searched enables Wi-Fi, builds the hub, waits for the recycler to show the expected number of
 * found devices and then taps the add icon, so the outcome depends on that count.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.PreferenceHelper;

/** The add-device hub: its method tiles and the LAN search. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithWifiBaseStationActivityTest {

    @Test
    public void tilesOpenTheirWayOfAdding() {
        SignedIn.logIn("13800000014");
        AddDeviceWithWifiBaseStationActivity a = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class).setup().get();
        a.findViewById(R.id.bc_add_from_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, share.getIntExtra("Add_Dev_Type", 0));
        // The share tile records type 3 in two places: in the intent extra and under add_dev_type
        // in the preferences.
        assertEquals(3, PreferenceHelper.getInstance(a).getInt("add_dev_type", 0));
        a.findViewById(R.id.bc_add_input).performClick();
        assertEquals(AddDevByInputActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * found is the exact row count to wait for, so the tap on the add icon comes only after the
     * search has filled the list.
     */
    private static AddDeviceWithWifiBaseStationActivity searched(int found) {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        AddDeviceWithWifiBaseStationActivity a = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.find_dev_recycler);
        SignedIn.await(() -> list.getAdapter().getItemCount() == found);
        a.findViewById(R.id.iv_add_dev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void severalFoundOnTheLanAreOfferedToPickFrom() {
        SignedIn.logIn("13800000014");
        // With three devices found, the hub hands all of them to the picker as a serializable list
        // named dataList instead of adding one.
        Intent pick = shadowOf(searched(3)).getNextStartedActivity();
        assertEquals(SearchDeviceByBleActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, ((java.util.List<?>) pick.getSerializableExtra("dataList")).size());
    }

    @Test
    public void theOnlyOneFoundIsAdded() {
        SignedIn.logIn("13800000014");
        // Two of the LAN devices go on the account first. That leaves a single unlisted device, so
        // the search shows one row.
        SignedIn.addDevice("5c1e9b07a2d4f318", "garden123"); // already in the list: not offered
        SignedIn.addDevice("a9c1e3f5072b4d68", "");
        AddDeviceWithWifiBaseStationActivity a = searched(1);
        // Adding runs asynchronously, so the test polls for the stored name before checking it,
        // the toast and the navigation.
        SignedIn.await(() -> !FunSDK.SysGetDevInfoByField("8d3f2a91c4e7b650", "devName").isEmpty());
        assertEquals("Front door", FunSDK.SysGetDevInfoByField("8d3f2a91c4e7b650", "devName"));
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
    /** The Wi-Fi, 4G, base-station and NVR tiles page through their guides to pairing or to the serial screen with their type. */
    @Test
    public void guidesLeadToTheirAddScreens() {
        SignedIn.logIn("13800000014");
        AddDeviceWithWifiBaseStationActivity a = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class).setup().get();
        a.findViewById(R.id.bc_add_wifi_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first "next" only turns the guide's page and starts nothing. The second leaves for
        // router setting.
        a.wifiDlg.nextButton.performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.wifiDlg.nextButton.performClick();
        assertEquals(RouteSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.bc_add_4g_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.dlg4G.nextButton.performClick();
        a.dlg4G.nextButton.performClick();
        // The 4G guide also takes two pages and ends at a screen tagged with type 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("Add_Dev_Type", 0));

        a.findViewById(R.id.bc_add_wireless_base_station).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the wired/wireless choice untouched on the middle page takes the wired path.
        for (int i = 0; i < 3; i++) { // tips, wired or wireless (wired), tips
            a.stationDlg.nextButton.performClick();
        }
        // The wired base station ends on a screen tagged with type 6.
        assertEquals(6, shadowOf(a).getNextStartedActivity().getIntExtra("Add_Dev_Type", 0));
        // The wired run's dialog is closed before the tile is tapped again for the wireless path.
        a.stationDlg.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // not a fast second tap
        a.findViewById(R.id.bc_add_wireless_base_station).performClick(); // wireless: confirmed, pairing
        shadowOf(Looper.getMainLooper()).idle();
        // After the first tips page the wired/wireless choice must be visible. Checking wireless
        // and pressing next raises an AlertDialog, and its positive button leads to router setting
        // rather than the serial screen.
        a.stationDlg.nextButton.performClick();
        assertTrue(a.stationDlg.wirelessCheck.isShown()); // the choice of wired or wireless is on screen
        a.stationDlg.wirelessCheck.setChecked(true);
        a.stationDlg.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(RouteSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Closing the station dialog again frees the tile for the NVR/DVR run, which uses the same
        // stationDlg field.
        a.stationDlg.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.bc_add_nvr_dvr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The NVR/DVR guide takes two pages and reaches the serial screen with type 8.
        a.stationDlg.nextButton.performClick();
        a.stationDlg.nextButton.performClick();
        Intent nvr = shadowOf(a).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), nvr.getComponent().getClassName());
        assertEquals(8, nvr.getIntExtra("Add_Dev_Type", 0));
    }
}
