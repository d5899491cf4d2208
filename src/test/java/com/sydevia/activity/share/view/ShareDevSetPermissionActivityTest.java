package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.adddevice.SnAddDevShareCodeTest;
import com.sydevia.activity.localset.talnelio.view.DevMultiShareActivity;
import com.sydevia.activity.localset.talnelio.view.MultiShareDevSetPermissionActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.SharedDeviceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.view.binding.DevMultiShareBinding;

/** One camera shared from its row on the home screen (by account, or by its QR code): that camera goes alone, after a multi-share pick of two others; added from the QR code, it is a shared device of the account that added it; the pick shared by code adds both on another phone. */
@RunWith(RobolectricTestRunner.class)
public class ShareDevSetPermissionActivityTest {
    private static final String PORCH = "7f0d3b5a18c2e964";
    private ActivityController<MainActivity> home;
    private MainActivity main;
    private DeviceFragment devices;
    private int row;
    private DevMultiShareActivity pick;
    /** B's add screen, on which the share code was scanned. */
    private SnAddDevActivity add;

    @Before
    public void openHomeAfterAMultiSharePick() throws Exception {
        ShareServer.start(8091);
        SignedIn.logIn("13800000061", "13900000061");
        SignedIn.addDevice(SimulatedDevices.FRONT_DOOR, "");
        SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123");
        SignedIn.addDevice(PORCH, "");
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        devices = SignedIn.homeList(main);
        row = rowOf(PORCH);
        pick = Robolectric.buildActivity(DevMultiShareActivity.class).setup().get();
        DevMultiShareBinding b = pick.getBinding();
        SignedIn.layOut(b.deviceRecycler);
        for (int i = 0; i < b.deviceRecycler.getChildCount(); i++) {
            View item = b.deviceRecycler.getChildAt(i);
            if (!PORCH.equals(((TextView) item.findViewById(R.id.tv_devName)).getText().toString())) {
                item.findViewById(R.id.layoutRoot).performClick();
            }
        }
        b.transferButton.performClick(); // on to the multi-share's permissions, then back home
        pick.finish();
    }

    @After
    public void stopServer() throws Exception {
        ShareServer.stop();
    }

    /** The row of sn in the home screen's list. */
    private int rowOf(String sn) {
        int at = -1;
        for (int i = 0; i < devices.deviceAdapter.getCount(); i++) {
            at = sn.equals(devices.deviceListManager.getDeviceAt(i).getSN()) ? i : at;
        }
        return at;
    }

    /** The screen that main opened last, opened as the phone does. */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    /** The row's menu, and one of its entries, shown, tapped. */
    private void rowMenu(int entry) {
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        devices.onValuesChanged(6, row, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(devices.functionDialog.getView().findViewById(entry).isShown());
        devices.functionDialog.getView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String search(UserQueryActivity page, String name) {
        ((EditText) page.findViewById(R.id.et_search_user)).setText(name);
        page.findViewById(R.id.tv_search_user).performClick();
        RecyclerView found = page.findViewById(R.id.rv_search_user_list);
        TextView error = page.findViewById(R.id.tv_search_error_tips);
        SignedIn.await(() -> error.getVisibility() == View.VISIBLE || found.getAdapter().getItemCount() > 0);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void sharesTheRowsCameraAloneByAccount() {
        rowMenu(R.id.dev_share);
        next(ShareDevSetPermissionActivity.class).findViewById(R.id.share_account).performClick();
        UserQueryActivity page = next(UserQueryActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_dev_name).getVisibility());
        assertEquals(PORCH, ((TextView) page.findViewById(R.id.tv_dev_name2)).getText().toString());
        assertEquals("TR_Share_User_Not_Found", search(page, "13700000061"));
        assertEquals(null, search(page, "13900000061"));
        RecyclerView found = page.findViewById(R.id.rv_search_user_list);
        SignedIn.layOut(found);
        found.getChildAt(0).findViewById(R.id.tv_share_user_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("TR_Share_S", ShadowToast.getTextOfLatestToast());

        home.pause().stop().destroy(); // B's phone: asked about the porch camera alone
        SignedIn.switchTo("13900000061");
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        devices = SignedIn.homeList(main);
        assertEquals(1, devices.deviceAdapter.getCount());
        assertEquals(PORCH, devices.deviceListManager.getDeviceAt(0).getSN());
        assertEquals(0, devices.deviceListManager.getShareState2(0));
    }

    /** The permission page's share code, scanned by B on another phone on the add screen; the dialog that asks to add. */
    private Dialog scannedByB(Activity permissions) {
        permissions.findViewById(R.id.share_code).performClick();
        SignedIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        String key = next(UserQueryActivity.class).shareKey;

        home.pause().stop().destroy(); // B scans it on another phone
        SignedIn.switchTo("13900000061");
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        add = SnAddDevShareCodeTest.scanned("https://share.example/app?shareKey=" + key);
        ShadowToast.reset();
        return ShadowDialog.getLatestDialog();
    }

    /** The asking dialog confirmed on B's phone: added; the main screen that the add screen opens, its list loaded. */
    private void addOnB(Dialog ask) {
        ask.findViewById(R.id.btn_confirm).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        devices = SignedIn.homeList(main);
    }

    /** The row's QR code, scanned by B on another phone and added, under typed unless null; B's main screen then, its list loaded. */
    private void addedByTheRowsQrCode(String typed) {
        devices.onQrCode(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog ask = scannedByB(next(ShareDevSetPermissionActivity.class));
        if (typed != null) {
            ((EditText) ask.findViewById(R.id.et_nick_name)).setText(typed);
        }
        addOnB(ask);
    }

    /** B's list holds the one camera, as a shared device (shared by A, with the code's permissions) under name. */
    private void assertSharedWithB(String sn, String name) {
        assertEquals(1, devices.deviceAdapter.getCount());
        SDBDeviceInfo dev = devices.deviceListManager.getDeviceAt(0);
        assertEquals(sn, dev.getSN());
        assertTrue(dev.isSharedDev());
        assertEquals(1, devices.deviceListManager.getShareState2(0));
        assertEquals("13800000061", dev.getOtherShareDevUserBean().getAccount());
        assertTrue(dev.hasPermissionPTZ() && !dev.hasPermissionModifyPwd());
        assertEquals(name, SharedDeviceTest.rowName(devices, 0));
    }

    @Test
    public void theRowsQrCodeAddsTheRowsCameraAlone() {
        addedByTheRowsQrCode(null);
        assertEquals("", FunSDK.SysGetDevInfoByField(SimulatedDevices.GARDEN, "devName"));
        assertEquals("", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));
        SignedIn.pull(devices);
        assertSharedWithB(PORCH, "Camera_e964"); // the name offered, A's (the serial), as the list shows a serial
    }

    /** Added from the row's QR code under a name typed in the asking dialog, the camera is B's shared device by that name, playing, after a pull and after a new sign-in; A's list keeps A's name. */
    @Test
    public void addsTheRowsCameraUnderATypedNameForBAlone() {
        row = rowOf(SimulatedDevices.GARDEN);
        String named = SharedDeviceTest.rowName(devices, row); // A's name for it
        addedByTheRowsQrCode("Mum's garden");
        SignedIn.pull(devices);
        assertSharedWithB(SimulatedDevices.GARDEN, "Mum's garden");
        assertTrue(SharedDeviceTest.liveView(main, devices, 0).channelViews[0].isPlaying());
        signInAgain("13800000061");
        assertEquals(named, SharedDeviceTest.rowName(devices, rowOf(SimulatedDevices.GARDEN)));
        signInAgain("13900000061");
        assertSharedWithB(SimulatedDevices.GARDEN, "Mum's garden");
    }

    /** The account tab's log-out, and account's sign-in on the login page; the list of its main screen loaded. */
    private void signInAgain(String account) {
        main = SignedIn.signInAgain(main, account);
        devices = SignedIn.homeList(main);
    }

    /** The device tab's rows as they read, in order of name: each one's name, and (shared) for a device another account shared. */
    private String rows() {
        java.util.TreeSet<String> rows = new java.util.TreeSet<>();
        for (int i = 0; i < devices.deviceAdapter.getCount(); i++) {
            View view = devices.deviceAdapter.getView(i, null, devices.deviceListView);
            rows.add(((TextView) view.findViewById(R.id.name_tv)).getText() + (devices.deviceListManager.getDeviceAt(i).isSharedDev() ? " (shared)" : ""));
        }
        return rows.toString();
    }

    /** The multi-share pick shared by code and scanned on B's phone: both cameras are B's shared devices under A's names (their serials, which a shared row shows as Camera_ and the serial's end), at once, after a pull (playing) and after a new sign-in; A's list keeps A's names. */
    @Test
    public void theMultiSharePicksCodeAddsBothCameras() {
        Dialog ask = scannedByB(Robolectric.buildActivity(MultiShareDevSetPermissionActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get());
        assertEquals("2" + FunSDK.TS("TR_Dev_Trans_Unit_Tai"), ((TextView) ask.findViewById(R.id.tv_multi_dev_num)).getText().toString());
        addOnB(ask);
        String shared = "[Camera_b650 (shared), Camera_f318 (shared)]";
        assertEquals(shared, rows());
        SignedIn.pull(devices);
        assertEquals(shared, rows());
        assertTrue(SharedDeviceTest.liveView(main, devices, rowOf(SimulatedDevices.GARDEN)).channelViews[0].isPlaying());
        signInAgain("13800000061");
        assertEquals("[" + SimulatedDevices.GARDEN + ", " + PORCH + ", " + SimulatedDevices.FRONT_DOOR + "]", rows());
        signInAgain("13900000061");
        assertEquals(shared, rows());
    }
}
