/*
 * Drives the screen that shares one device with an account found by name, against a share server
 * started on port 8091 for each test. setUp signs in, adds SN and opens the screen with devId, a
 * "DP_PTZ" permission and shareType 2. The search helper returns only the toast shown at the
 * moment of the tap, so replies from the server are awaited separately on the list or the error
 * view. A separate test opens the screen with shareType 1 and a share key to save the code card.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share one device with another account found by its name. */
@RunWith(RobolectricTestRunner.class)
public class UserQueryActivityTest {
    private static final String SN = "5c1e9b07a2d4f318";
    private UserQueryActivity activity;

    @Before
    public void setUp() throws Exception {
        ShareServer.start(8091);
        SignedIn.logIn("13800000006", "13900000006");
        SignedIn.addDevice(SN, "garden123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class)
                .putExtra("devId", SN).putExtra("permissions", "DP_PTZ").putExtra("shareType", 2);
        activity = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ShareServer.stop();
    }

    private String search(String name) {
        // Clearing toasts first means the returned text belongs to this search, or is null when
        // nothing was shown synchronously.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_search_user)).setText(name);
        activity.findViewById(R.id.tv_search_user).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sharesTheDeviceWithTheAccountFound() {
        RecyclerView list = activity.findViewById(R.id.rv_search_user_list);
        search("13900000006");
        SignedIn.await(() -> list.getAdapter().getItemCount() > 0);
        // The list is measured and laid out at 720 by 1280 by hand so its first row exists as a
        // child view.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals("13900000006", ((TextView) list.getChildAt(0).findViewById(R.id.tv_share_user)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_share_user_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("TR_Share_S", ShadowToast.getTextOfLatestToast());
        // After a successful share the screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyNameItselfAndUnknownAccounts() {
        // A single space counts as an empty name, and the signed-in account's own name is refused
        // before any lookup.
        assertEquals("TR_Please_enter_user_name", search(" "));
        assertEquals("TR_Unable_Share_To_Self", search("13800000006"));
        // An unknown account raises no toast: the error tips view only becomes visible once the
        // server answers, so it is awaited.
        search("13700000000");
        TextView error = activity.findViewById(R.id.tv_search_error_tips);
        SignedIn.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("TR_Share_User_Not_Found", error.getText().toString());
    }

    @Test
    public void savesTheShareCodeCardToTheAlbum() {
        ((com.mobile.main.MyApplication) RuntimeEnvironment.getApplication()).initPaths(); // as the welcome page starts the app
        // With the media-read permission granted up front, the save goes ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // shareType 1 with shareKey "k1" shows the code card; expireTime is 1800000 ms, that is 30
        // minutes, after now.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class).putExtra("devId", SN)
                .putExtra("shareType", 1).putExtra("shareKey", "k1").putExtra("expireTime", System.currentTimeMillis() + 1800000);
        // visible() makes the activity's window visible, which setup() alone does not.
        UserQueryActivity card = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Toasts shown while the card loads are cleared, so only the save's toast is read.
        ShadowToast.reset();
        card.findViewById(R.id.btn_save_share_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
