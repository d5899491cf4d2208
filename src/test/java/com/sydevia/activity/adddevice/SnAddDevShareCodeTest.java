/*
 * Feeds scanned text to the serial add screen opened with type 3 and checks each kind of code.
 * scanned builds the screen, pops the scan request it started for a result and answers it with the
 * text under Scan_QrCode_Result. The share test runs a local ShareServer and has the first account
 * create a share from the permission screen. An EventBus subscriber on this test object catches
 * the share key, then the test switches accounts and scans a link carrying that key. tearDown
 * stops the server after each test.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.talnelio.view.MultiShareDevSetPermissionActivity;
import com.sydevia.data.ShareDevPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The serial add screen with a scanned code: a share code made by another account adds its device here. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevShareCodeTest {
    private static final String SN = "5c1e9b07a2d4f318";
    /**
     * Set by onShare when the permission screen posts its ShareDevPermission, and used to build
     * the scanned link.
     */
    private String key;

    @Subscribe
    public void onShare(ShareDevPermission p) {
        key = p.getShareKey();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping after each test lets the next test start the server on the same port again.
        ShareServer.stop();
    }

    /** The add screen's scan (Add_Dev_Type 3) answered with text, as the scanner returns it. */
    public static SnAddDevActivity scanned(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class).putExtra("Add_Dev_Type", 3);
        SnAddDevActivity a = Robolectric.buildActivity(SnAddDevActivity.class, intent).setup().get();
        // The screen asks for a scan at creation. The test takes that request off the queue and
        // replies as the scanner would.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", text));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void addsTheDeviceOfAShareCode() throws Exception {
        ShareServer.start(8091);
        // Both accounts are set up. The first, which shares the device, is active until the switch
        // below.
        SignedIn.logIn("13800000015", "13900000015");
        ArrayList<SDBDeviceInfo> online = new ArrayList<>();
        online.add(SignedIn.addDevice(SN, "garden123"));
        // The device goes on the sharing account and is marked online before the share is made.
        DataCenter.getInstance().setOnlineDeviceList(online);
        // Registration must happen before the share_code tap so that the posted ShareDevPermission
        // sets key.
        EventBus.getDefault().register(this);
        Intent perms = new Intent(RuntimeEnvironment.getApplication(), MultiShareDevSetPermissionActivity.class).putExtra("devId", SN);
        Robolectric.buildActivity(MultiShareDevSetPermissionActivity.class, perms).setup().get().findViewById(R.id.share_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SignedIn.switchTo("13900000015");
        // Emptying the device list starts the receiving account without the device, so any entry
        // afterwards comes only from the share.
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        SnAddDevActivity a = scanned("https://share.example/app?shareKey=" + key);
        android.app.Dialog accept = ShadowDialog.getLatestDialog(); // accept or reject the share, with a nickname
        ((android.widget.EditText) accept.findViewById(R.id.et_nick_name)).setText("Their garden");
        accept.findViewById(R.id.btn_confirm).performClick();
        // Accepting runs asynchronously, so the test polls until a toast appears.
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        // The added device is looked up by its serial and carries the nickname typed in the
        // dialog, not the owner's name for it.
        assertEquals("Their garden", DataCenter.getInstance().getDeviceByMac(SN).getDevName()); // a shared device, by the name given
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A code sharing two devices, scanned while signed out, says an account is needed and closes. */
    @Test
    public void multiShareCodeNeedsAnAccount() {
        // With the last login type set to 0 and no account signed in, a share of several devices
        // is turned away.
        DataCenter.getInstance().setLastLoginType(0);
        // The SDK encrypts each device's info separately, and the two results are joined with a
        // comma in the shareInfo parameter.
        String one = FunSDK.EncGeneralDevInfo("{\"devId\":\"" + SN + "\"}");
        String two = FunSDK.EncGeneralDevInfo("{\"devId\":\"8d3f2a91c4e7b650\"}");
        SnAddDevActivity a = scanned("https://share.example/app?shareInfo=" + one + "," + two);
        assertEquals("TR_Local_Login_Not_Add_Shared_Dev_Tip", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesOldUsedAndUnreadableCodes() {
        SignedIn.logIn("13800000016");
        // A timestamp in seconds one hour before now. Encrypted together with the serial and
        // login, it yields a code the screen reports as invalid before closing.
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        SnAddDevActivity a = scanned(FunSDK.EncGeneralDevInfo(SN + ",admin,garden123,0," + hourAgo));
        assertEquals("Msg_Code_Invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A share key the server does not know is reported as already used.
        scanned("https://share.example/app?shareKey=nosuchkey");
        assertEquals("TR_Share_Device_Sharing_Has_Been_Used", ShadowToast.getTextOfLatestToast());
        // Text that is neither a code nor a link falls back to the serial check and fails it.
        scanned("not a code");
        assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
        // An empty stored name shows that none of the three scans added the device.
        assertEquals("", FunSDK.SysGetDevInfoByField(SN, "devName"));
    }
}
