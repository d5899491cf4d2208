package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import galvilix.ShareManager;

/** A device another account shared with me, on the home screen's device list: asked, accepted (under the name offered or a typed one) or rejected, renamed. */
@RunWith(RobolectricTestRunner.class)
public class SharedDeviceTest {
    private MainActivity main;
    private DeviceFragment devices;
    private int row;

    @Before
    public void openHomeWithAShare() throws Exception {
        ShareServer.start(8091);
        SignedIn.logIn("13800000051", "13900000051");
        SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123");
        boolean[] shared = {false};
        ShareManager sharing = new ShareManager(RuntimeEnvironment.getApplication(), r -> shared[0] = r.isSuccess());
        sharing.shareDevice(SimulatedDevices.GARDEN, "u00000002", "admin", "garden123", "Garden", null);
        SignedIn.await(() -> shared[0]);
        sharing.unregister();
        SignedIn.switchTo("13900000051");
        SignedIn.addDevice(SimulatedDevices.FRONT_DOOR, "");

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        devices = SignedIn.homeList(main);
        assertEquals(2, devices.deviceAdapter.getCount());
        row = devices.deviceListManager.getDeviceAt(0).isSharedDev() ? 0 : 1;
    }

    @After
    public void stopServer() throws Exception {
        ShareServer.stop();
    }

    /** The home screen's question about the pending share, answered yes under the name it offers, or under typed; gives the name offered. */
    private String acceptOnHome(String typed) {
        Dialog ask = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ask = d.isShowing() && d.findViewById(R.id.btn_confirm) != null ? d : ask;
        }
        EditText name = ask.findViewById(R.id.et_nick_name);
        String offered = name.getText().toString();
        if (typed != null) {
            name.setText(typed);
        }
        ask.findViewById(R.id.btn_confirm).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return offered;
    }

    /** A pull of the list, 5 s after the last; row is then the shared device's. */
    private void pull() {
        SignedIn.pull(devices);
        row = devices.deviceListManager.getDeviceAt(0).isSharedDev() ? 0 : 1;
    }

    /** The account tab's log-out, and account's sign-in on the login page; the list of its main screen loaded. */
    private void signInAgain(String account) {
        main = SignedIn.signInAgain(main, account);
        devices = SignedIn.homeList(main);
        row = devices.deviceListManager.getDeviceAt(0).isSharedDev() ? 0 : 1;
    }

    /** The nickname dialog, opened from the shared device's row menu (which offers no share). */
    private AlertDialog nicknameDialog() {
        devices.onValuesChanged(6, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(devices.functionDialog.getView().findViewById(R.id.dev_share).isShown()); // not mine to share on
        devices.functionDialog.getView().findViewById(R.id.set_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The name that the list's row shows for the device. */
    private String rowName(int position) {
        return rowName(devices, position);
    }

    /** The name that a row of the home screen's device list shows. */
    public static String rowName(DeviceFragment devices, int position) {
        View view = devices.deviceAdapter.getView(position, null, devices.deviceListView);
        return ((TextView) view.findViewById(R.id.name_tv)).getText().toString();
    }

    /** The home screen asks at once about a pending share, offering the sharer's name for it; accepted there as offered, the row opens as any other under that name, its live view playing, without the owner's share button. */
    @Test
    public void aPendingShareIsAskedOnHomeAndAcceptedThere() {
        assertEquals("Garden", acceptOnHome(null));
        assertEquals(FunSDK.TS("TR_Accpet_Share_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, devices.deviceListManager.getShareState2(row));
        assertEquals("Garden", rowName(row));
        pull(); // a pull after the accept: the device stands once, as the shared entry
        assertEquals(2, devices.deviceAdapter.getCount());
        assertTrue(devices.deviceListManager.getDeviceAt(row).isSharedDev());
        assertEquals("Garden", rowName(row));
        MonitorActivity live = liveView(main, devices, row);
        assertEquals("Garden", live.topTitleBar.getTitleText());
        assertFalse(live.topTitleBar.getSecondRightBtn().isShown());
        assertTrue(live.channelViews[0].isPlaying()); // with the login the sharer gave
    }

    /** The live view of the row's device, opened from its row, a few seconds on. */
    public static MonitorActivity liveView(MainActivity main, DeviceFragment devices, int row) {
        devices.onValuesChanged(1, row, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return live;
    }

    /** A name typed in the asking dialog names the accepted device for this account alone, as a rename does. */
    @Test
    public void acceptsAShareUnderANameTypedInTheAskingDialog() {
        acceptOnHome("Mum's garden");
        assertEquals("Mum's garden", rowName(row));
        assertNamedForThisAccountAlone("Mum's garden");
    }

    /** Tapping a pending row asks to accept or reject instead of opening it; rejected, the device leaves the list. */
    @Test
    public void aPendingRowAsksAndARejectedShareLeavesTheList() {
        devices.onValuesChanged(1, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("TR_Is_Accpet_Or_Reject"));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(FunSDK.TS("TR_Reject_Share_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, devices.deviceAdapter.getCount());
    }

    /** An accepted shared device is renamed (my own name for it) from its row's menu: no empty name and no name another device has; the row and the search go by the new name at once, after a pull and after signing in again, and the sharer's list keeps its own. */
    @Test
    public void renamesASharedDeviceFromItsRowForThisAccountAlone() {
        acceptOnHome(null);
        AlertDialog input = nicknameDialog();
        EditText name = (EditText) input.getCurrentFocus();
        name.setText(devices.deviceListManager.getDeviceAt(1 - row).getDevName()); // my other device's name
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Device_name_already_exists"), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        name.setText("");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(FunSDK.TS("devname_null"), 32), ShadowToast.getTextOfLatestToast());
        input = nicknameDialog();
        ((EditText) input.getCurrentFocus()).setText("Mum's garden");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> FunSDK.TS("Save_Success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mum's garden", rowName(row));
        assertNamedForThisAccountAlone("Mum's garden");
    }

    /** The shared device's row goes by name after a pull and after a log-out and a new sign-in, and the list's search finds it by it; the sharer's list keeps its own name. */
    private void assertNamedForThisAccountAlone(String name) {
        pull();
        assertEquals(name, rowName(row));
        signInAgain("13800000051");
        assertEquals("the sharer's own name for it", SimulatedDevices.GARDEN, rowName(0));
        signInAgain("13900000051");
        assertEquals(name, rowName(row));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap on the search a moment later
        devices.showDevSearch();
        shadowOf(Looper.getMainLooper()).idle();
        devices.searchFragment.searchDevices(name.substring(0, 5).toLowerCase());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, devices.searchFragment.searchResults.size());
        assertEquals(SimulatedDevices.GARDEN, devices.searchFragment.searchResults.get(0).getSN());
    }
}
