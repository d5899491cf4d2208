/*
 * Opens the PTZ direction dialog with flip off and mirror on. It taps the rows and records what
 * the flip and mirror listeners report. Each tap reports the row's new state, so the recorded
 * lists give the order of the toggles.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Flip and mirror the picture from the PTZ panel's direction dialog. */
@RunWith(RobolectricTestRunner.class)
public class PtzDirectionDialogTest {

    @Test
    public void rowsToggleTheShownStateAndReportIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtzDirectionDialog dialog = new PtzDirectionDialog(activity);
        List<Boolean> flips = new ArrayList<>();
        List<Boolean> mirrors = new ArrayList<>();
        dialog.setFlipListener(flips::add);
        dialog.setMirrorListener(mirrors::add);
        // Flip starts off and mirror on. Flip, mirror, flip then report true, false, false,
        // leaving both unchecked.
        dialog.setSwitchStates(false, true);
        dialog.showDialog();

        dialog.flipItem.performClick();
        dialog.mirrorItem.performClick();
        dialog.flipItem.performClick();

        assertEquals(Arrays.asList(true, false), flips);
        assertEquals(Arrays.asList(false), mirrors);
        assertFalse(dialog.isFlipChecked());
        assertFalse(dialog.isMirrorChecked());
        assertTrue(dialog.isDialogShowing());

        // Cancel closes the dialog.
        dialog.cancelText.performClick();
        assertFalse(dialog.isDialogShowing());
    }
}
