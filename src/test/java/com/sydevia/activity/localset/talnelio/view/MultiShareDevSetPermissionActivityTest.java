/*
 * Signs in with one device, puts that device in DataCenter's online list, subscribes the test to
 * EventBus to collect each ShareDevPermission the screen posts, and opens the permission screen
 * for that device. One test turns every permission on and asks for a share code. It checks the
 * posted type, key, thirty-minute expiry and permission string, then passes them to the share QR
 * page and reads back its expiry text. The other test turns every permission on and off again and
 * shares by account.
 */
package com.sydevia.activity.localset.talnelio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.data.ShareDevPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

/** Pick the share permissions, then share by account or make a 30-minute share code. */
@RunWith(RobolectricTestRunner.class)
public class MultiShareDevSetPermissionActivityTest {
    private static final String SN = "5c1e9b07a2d4f318";
    /**
     * Filled by onShare; each test reads index 0 as the first share the screen posted.
     */
    public final List<ShareDevPermission> posted = new ArrayList<>();
    private MultiShareDevSetPermissionActivity activity;

    /**
     * EventBus finds this handler by its annotation and its ShareDevPermission parameter; it only
     * receives events after the register call in setUp.
     */
    @Subscribe
    public void onShare(ShareDevPermission p) {
        posted.add(p);
    }

    @Before
    public void setUp() {
        SignedIn.logIn("13800000008");
        ArrayList<SDBDeviceInfo> online = new ArrayList<>();
        online.add(SignedIn.addDevice(SN, "garden123"));
        DataCenter.getInstance().setOnlineDeviceList(online);
        // Registered before the activity is built, so a share posted during setup or by any later
        // click is collected.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiShareDevSetPermissionActivity.class)
                .putExtra("devId", SN);
        activity = Robolectric.buildActivity(MultiShareDevSetPermissionActivity.class, intent).setup().get();
    }

    /** The code's expiry (ms) reaches the share QR page, which shows it. */
    @Test
    public void makesAShareCodeValidForThirtyMinutes() {
        long now = System.currentTimeMillis();
        activity.findViewById(R.id.lsi_select_all).performClick(); // all on
        activity.findViewById(R.id.share_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareDevPermission code = posted.get(0);
        assertEquals(1, code.getShareType());
        assertFalse(code.getShareKey().isEmpty());
        // 1800000 ms is thirty minutes; the 60000 ms tolerance covers the time between reading now
        // and the screen computing its expiry.
        assertEquals(now + 1800000, code.getExpireTime(), 60000);
        // With everything on, the permission string is comma-separated and begins with DP_PTZ
        // followed by DP_Intercom.
        assertTrue(code.getPermission().startsWith("DP_PTZ,DP_Intercom,"));
        assertTrue(activity.isFinishing());
        // The extras carry what the share page shows: device, share type 1, the key, and the
        // expiry in milliseconds.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class).putExtra("devId", SN)
                .putExtra("shareType", 1).putExtra("shareKey", code.getShareKey()).putExtra("expireTime", code.getExpireTime());
        UserQueryActivity qr = Robolectric.buildActivity(UserQueryActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String until = ((TextView) qr.findViewById(R.id.tv_expire_time)).getText().toString();
        // The label must end with TimeFormatter's rendering of the expiry and contain the date of
        // now plus thirty minutes; for example, a code made at 23:50 shows the next day's date.
        assertTrue(until, until.endsWith(TimeFormatter.formatTime(code.getExpireTime())) && until.contains(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(now + 1800000)));
    }

    @Test
    public void sharesByAccountWithTheChosenPermissions() {
        activity.findViewById(R.id.lsi_select_all).performClick(); // all on
        // A second click turns every permission off again, so the account share below carries type
        // 2 and an empty permission string.
        activity.findViewById(R.id.lsi_select_all).performClick(); // all off
        activity.findViewById(R.id.btn_share_dev).performClick();
        assertEquals(2, posted.get(0).getShareType());
        assertEquals("", posted.get(0).getPermission());
        assertTrue(activity.isFinishing());
    }
}
