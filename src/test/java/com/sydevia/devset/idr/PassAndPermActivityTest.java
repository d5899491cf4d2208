/*
 * Tests the door lock password and permission page of a camera joined to a lock, reached from the
 * settings hub row. A signed-in account with the device added has to exist before open() is
 * called. The test checks the users list, grouped under headers by how each user opens the door,
 * and the lock list's name. It then enters a temporary password and start and end times through
 * edit dialogs and saves them. The page is opened a second time so the stored password and times
 * are read from the lock rather than from the first page's fields.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fxw.R;
import com.sydevia.devset.DevSettingActivityTest;
import com.app.fxw.Screenshots;
import com.app.fxw.SignedIn;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The door lock's password and permission page, from the settings hub's row of a camera joined to a lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassAndPermActivityTest {
    private static final String PORCH = "7f0d3b5a18c2e964"; // joined to door lock L1

    /**
     * The page is reached through the hub's psd_and_per row by way of
     * DevSettingActivityTest.openFromHub.
     */
    private static PassAndPermActivity open() {
        return DevSettingActivityTest.openFromHub(PORCH, R.id.psd_and_per, PassAndPermActivity.class);
    }

    /**
     * The row's click opens an AlertDialog whose content view is an EditText; the text goes there
     * and the positive button confirms it. One second of simulated time then lets any posted
     * handling run.
     */
    private static void type(ListSelectItem row, String text) {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The page lists the lock and its users by how they open the door, and saves a temporary password that the lock then has. */
    @Test
    public void listsTheUsersAndSavesATemporaryPassword() throws Exception {
        SignedIn.logIn("13900000391");
        SignedIn.addDevice(PORCH, "");
        PassAndPermActivity page = open();

        ListView users = page.findViewById(R.id.door_lock_users);
        // A ListView creates no child views until it is laid out, so getChildAt would return null
        // without this call; the adapter count works either way.
        SignedIn.layOut(users);
        assertEquals(3, users.getAdapter().getCount());
        assertEquals("OpenDoorByPassword", ((TextView) users.getChildAt(0).findViewById(R.id.open_door_type_tv)).getText().toString());
        // Only the first row of an opening type shows the header, so the second user, who falls
        // under the first row's password heading, has it gone.
        assertEquals(View.GONE, users.getChildAt(1).findViewById(R.id.open_door_type_ll).getVisibility());
        assertEquals("Ben", ((ListSelectItem) users.getChildAt(1).findViewById(R.id.doorlock_msg_user_info)).getTitleView().getText().toString());
        assertEquals("OpenDoorByFingerPrint", ((TextView) users.getChildAt(2).findViewById(R.id.open_door_type_tv)).getText().toString());
        ListView locks = page.findViewById(R.id.door_lock_list);
        SignedIn.layOut(locks);
        assertEquals("Porch lock", ((TextView) locks.getChildAt(0).findViewById(R.id.item_left_title)).getText().toString());
        // The lock starts with no temporary password, so the row is empty.
        assertEquals("", page.passwordItem.getRightText());

        View save = ((XTitleBar) page.findViewById(R.id.pass_perm_title)).getRightBtn();
        type(page.passwordItem, "778899");
        // With a password but no start or end time the page shows the time error toast instead of
        // saving.
        save.performClick(); // no times yet: nothing is sent
        assertEquals("Time_Format_Error", ShadowToast.getTextOfLatestToast());
        // A start time without seconds is rejected and leaves the row empty; only the form with
        // seconds is taken.
        type(page.startItem, "2026-12-20 08:00");
        assertEquals("", page.startItem.getRightText());
        type(page.startItem, "2026-12-20 08:00:00");
        type(page.endItem, "2026-12-21 08:00:00");
        save.performClick();
        // Two seconds of simulated time cover the save's round trip before the success toast is
        // checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        Screenshots.save(page.getWindow().getDecorView(), "pass_and_perm.png");

        PassAndPermActivity again = open(); // as the lock keeps it
        assertEquals("778899", again.passwordItem.getRightText());
        assertEquals("2026-12-20 08:00:00", again.startItem.getRightText());
        assertEquals("2026-12-21 08:00:00", again.endItem.getRightText());
    }
}
