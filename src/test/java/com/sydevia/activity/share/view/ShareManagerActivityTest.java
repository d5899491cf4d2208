/*
 * Exercises the share manager screens against a share server started on port 8091 for each test
 * and stopped after it. setUp signs in, adds the device SN with "Garden" written as its name, and
 * shares it to another user through ShareManager, failing at once unless exactly one successful
 * result comes back. Two tests switch to the receiving account and accept or reject the share from
 * the other-share tab. The other two stay as the sharer and open SharedUsersActivity, either from
 * the my-share row or directly with a devId extra, to cancel the share or to change its
 * permissions.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.Looper;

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

import galvilix.ShareManager;

import java.util.ArrayList;
import java.util.List;

/** The share manager's two lists, accepting a share, the users of a device I share. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerActivityTest {
    private static final String SN = "5c1e9b07a2d4f318";

    @Before
    public void setUp() throws Exception {
        // The server has to be listening before logIn and the share call below. tearDown stops it
        // so the next test can start it again on the same port.
        ShareServer.start(8091);
        SignedIn.logIn("13800000007", "13900000007");
        // addDevice returns the device's info struct, and writing "Garden" into its st_1_Devname
        // is what makes the my-share row read "Garden" in the cancel test.
        convert.ByteConverter.setString(SignedIn.addDevice(SN, "garden123").st_1_Devname, "Garden"); // the name the list shows
        List<Boolean> shared = new ArrayList<>();
        // The callback records each result's success flag. await blocks until the first one
        // arrives, and unregister detaches the listener before the list is checked to be exactly
        // one true.
        ShareManager sharing = new ShareManager(RuntimeEnvironment.getApplication(), r -> shared.add(r.isSuccess()));
        sharing.shareDevice(SN, "u00000002", "admin", "garden123", "Garden", null);
        SignedIn.await(() -> !shared.isEmpty());
        sharing.unregister();
        assertEquals(List.of(true), shared);
    }

    @After
    public void tearDown() throws Exception {
        ShareServer.stop();
    }

    /**
     * A RecyclerView has no child views until it is laid out, so this waits for the adapter to
     * hold items, then lays the list out so getChildAt(0) returns a row. It returns the same list
     * for chaining.
     */
    private static RecyclerView list(RecyclerView list) {
        SignedIn.await(() -> list.getAdapter().getItemCount() > 0);
        SignedIn.layOut(list);
        return list;
    }

    @Test
    public void acceptsADeviceSharedWithMe() {
        // Signed in as the receiving account, the other-share tab lists the share made in setUp.
        SignedIn.switchTo("13900000007");
        ShareManagerActivity a = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        a.findViewById(R.id.tv_share_manager_other_share).performClick();
        // The tab click swaps fragments through posted work; idling the looper runs it before
        // otherShareFragment's list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the row itself, not on its action button, is what accepts the share here.
        list(a.otherShareFragment.listView).getChildAt(0).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("TR_Successed", ShadowToast.getTextOfLatestToast());
        // The row can be rebound after the accept, so each call lays the list out again before
        // reading the action text.
        java.util.function.Supplier<String> action = () -> {
            SignedIn.layOut(a.otherShareFragment.listView);
            return ((android.widget.TextView) a.otherShareFragment.listView.getChildAt(0).findViewById(R.id.tv_share_user_action)).getText().toString();
        };
        SignedIn.await(() -> "TR_Delete".equals(action.get())); // listed again as accepted: a shared device, not one of my own
        assertEquals("TR_Delete", action.get());
        // Under the receiving account, devName for SN reads back empty, so the name set in setUp
        // does not carry over.
        assertEquals("", FunSDK.SysGetDevInfoByField(SN, "devName"));
    }

    @Test
    public void myShareOpensTheDevicesUsersWhereTheShareIsCancelled() {
        // No tab click is made: the my-share list is read straight after setup.
        ShareManagerActivity a = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        View mine = list(a.myShareFragment.listView).getChildAt(0);
        assertEquals("Garden", ((android.widget.TextView) mine.findViewById(R.id.tv_share_user)).getText().toString());
        mine.performClick();
        // The row click starts the users screen with the device id in "devId". That intent is
        // reused to build the screen as it would be opened on a phone.
        Intent users = shadowOf(a).getNextStartedActivity();
        assertEquals(SN, users.getStringExtra("devId"));
        SharedUsersActivity u = Robolectric.buildActivity(SharedUsersActivity.class, users).setup().get();
        RecyclerView rows = u.findViewById(R.id.rv_shared_user_list);
        // The adapter can still be null before the user list answers, hence both checks.
        SignedIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        SignedIn.layOut(rows);
        assertEquals("13900000007", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_share_user)).getText().toString());
        // The action button asks for confirmation, and the AlertDialog's positive button sends the
        // cancel.
        rows.getChildAt(0).findViewById(R.id.tv_share_user_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("TR_Cancel_Share_S", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectsADeviceSharedWithMe() {
        SignedIn.switchTo("13900000007");
        ShareManagerActivity a = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        a.findViewById(R.id.tv_share_manager_other_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shared = list(a.otherShareFragment.listView);
        shared.getChildAt(0).findViewById(R.id.tv_share_user_action).performClick();
        // Waiting for the toast and for the emptied list together keeps both asserts from racing
        // the list refresh.
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null && shared.getAdapter().getItemCount() == 0);
        assertEquals("TR_Successed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shared.getAdapter().getItemCount());
        assertEquals("", FunSDK.SysGetDevInfoByField(SN, "devName"));
    }

    @Test
    public void changesTheSharedUsersPermissions() {
        // The screen is opened directly for SN, without going through the share manager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedUsersActivity.class).putExtra("devId", SN);
        SharedUsersActivity u = Robolectric.buildActivity(SharedUsersActivity.class, intent).setup().get();
        RecyclerView rows = u.findViewById(R.id.rv_shared_user_list);
        SignedIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        SignedIn.layOut(rows);
        rows.getChildAt(0).findViewById(R.id.tv_share_user_edit).performClick();
        Intent edit = shadowOf(u).getNextStartedActivity();
        // The edit button opens the permission page with shareType 3, and the same intent is used
        // to build it.
        assertEquals(3, edit.getIntExtra("shareType", 0));
        ShareDevSetPermissionActivity p = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, edit).setup().get();
        // Select-all changes the permission set, then btn_share_dev submits it; the toast confirms
        // the modification.
        p.findViewById(R.id.lsi_select_all).performClick();
        p.findViewById(R.id.btn_share_dev).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("TR_Modify_S", ShadowToast.getTextOfLatestToast());
    }
}
