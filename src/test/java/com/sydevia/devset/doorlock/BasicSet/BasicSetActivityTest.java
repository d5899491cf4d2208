/*
 * Walks from the door lock's settings list into its basic settings page and renames the lock. It
 * checks that leaving with an unsaved edit prompts first, and that the title bar's save button
 * writes the name. Each page is built from the intent the previous activity started.
 */
package com.sydevia.devset.doorlock.BasicSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicSetActivityTest {

    /** The lock's basic settings (from the lock settings list) ask before leaving unsaved, and save a new name. */
    @Test
    public void renamesTheLockAndAsksBeforeLeavingUnsaved() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMainSetActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DoorLockMainSetActivity main = Robolectric.buildActivity(DoorLockMainSetActivity.class, intent).setup().get();
        ListView pages = main.findViewById(R.id.devset_page_list);
        // Position 0 of the list opens the basic settings page; a null view and id 0 are enough
        // for performItemClick to reach the item listener.
        pages.performItemClick(null, 0, 0);
        BasicSetActivity basic = Robolectric.buildActivity(BasicSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        basic.nameItem.performClick();
        // The name row opens an AlertDialog whose view is the EditText filled in below.
        AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Back door");
        // Confirming the dialog only changes the page's pending name and saves nothing yet, which
        // is what the back press relies on.
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With an edit pending, back shows the save_tip dialog instead of leaving.
        basic.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("save_tip", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        android.widget.ImageView save = ((XTitleBar) basic.findViewById(R.id.dev_set_title)).getRightBtn();
        assertEquals(android.view.View.VISIBLE, save.getVisibility());
        // Saving shows the Save_Success toast and finishes the page; the name is then read back
        // from FunSDK's devName field for the device.
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(basic.isFinishing());
        assertEquals("Back door", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));
    }
}
