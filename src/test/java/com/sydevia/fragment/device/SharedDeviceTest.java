package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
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

import galvilix.ShareManager;

/** A device another account shared with me, on the home screen's device list: asked, accepted or rejected, renamed. */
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
        devices = (DeviceFragment) main.getSupportFragmentManager().getFragments().get(0);
        devices.deviceListManager.refreshDeviceList();
        SignedIn.awaitRefresh(devices.deviceListManager);
        assertEquals(2, devices.deviceAdapter.getCount());
        row = devices.deviceListManager.getDeviceAt(0).isSharedDev() ? 0 : 1;
    }

    @After
    public void stopServer() throws Exception {
        ShareServer.stop();
    }

    /** The home screen asks at once about a pending share; accepted there, the row opens as any other. */
    @Test
    public void aPendingShareIsAskedOnHomeAndAcceptedThere() {
        Dialog ask = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ask = d.isShowing() && d.findViewById(R.id.btn_confirm) != null ? d : ask;
        }
        ask.findViewById(R.id.btn_confirm).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(FunSDK.TS("TR_Accpet_Share_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, devices.deviceListManager.getShareState2(row));
        devices.deviceListManager.lastRefreshTime -= 5001; // a pull after the accept: the device stands once, as the shared entry
        devices.listRefreshListener.onRefresh();
        SignedIn.awaitRefresh(devices.deviceListManager);
        assertEquals(2, devices.deviceAdapter.getCount());
        row = devices.deviceListManager.getDeviceAt(0).isSharedDev() ? 0 : 1;
        assertTrue(devices.deviceListManager.getDeviceAt(row).isSharedDev());
        devices.onValuesChanged(6, row, 0); // and my name for it reaches the share server
        shadowOf(Looper.getMainLooper()).idle();
        devices.functionDialog.getView().findViewById(R.id.set_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.getCurrentFocus()).setText("Mum's garden");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> FunSDK.TS("Save_Success").equals(ShadowToast.getTextOfLatestToast()));
        devices.deviceListManager.lastRefreshTime -= 5001;
        devices.listRefreshListener.onRefresh();
        SignedIn.awaitRefresh(devices.deviceListManager);
        assertEquals("Mum's garden", DataCenter.getInstance().getDeviceByMac(SimulatedDevices.GARDEN).getOtherShareDevUserBean().getDevName());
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

    /** A shared device is renamed (my own name for it) from its row's menu; a name another device has is refused. */
    @Test
    public void renamesASharedDeviceFromItsRow() {
        SDBDeviceInfo garden = devices.deviceListManager.getDeviceAt(row);
        devices.onValuesChanged(6, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        devices.functionDialog.getView().findViewById(R.id.set_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) input.getCurrentFocus();
        name.setText(devices.deviceListManager.getDeviceAt(1 - row).getDevName()); // my other device's name
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Device_name_already_exists"), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        name.setText("Mum's garden");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> FunSDK.TS("Save_Success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mum's garden", garden.getOtherShareDevUserBean().getNickname());
    }
}
