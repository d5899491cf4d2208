/*
 * Opens InputDialog on a bare activity, types into its EditText and presses the positive button. A
 * name already in the list must be refused with a toast while the dialog stays open and nothing
 * reaches the callback. An over-long name must be cut to 32 characters, passed to the callback,
 * and close the dialog.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    /** Renaming a device from the list: names longer than 32 characters are cut, taken names are refused. */
    @Test
    public void renameKeeps32CharactersAndRefusesTakenNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> entered = new ArrayList<>();
        InputDialog input = new InputDialog(activity, "Garden", "modify_dev_name");
        // The field starts empty, so each setText below is the whole entry.
        input.setDefaultText("");
        input.setInputCallback(entered::add);
        // The list holds the taken names; the second argument is the toast text shown when one of
        // them is entered.
        input.setNameList(List.of("Door", "Hall"), "Device_name_already_exists");
        AlertDialog dialog = input.show();
        EditText edit = findEdit(dialog.getWindow().getDecorView());

        // "Door" is in the name list, so this press must keep the dialog open and leave entered
        // empty.
        edit.setText("Door");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals("Device_name_already_exists", ShadowToast.getTextOfLatestToast());
        assertTrue(entered.isEmpty());

        // Forty digits are entered and the callback receives the first 32: "0123456789" three
        // times makes 30, plus "01".
        edit.setText("0123456789012345678901234567890123456789");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("01234567890123456789012345678901"), entered);
    }

    /**
     * Depth-first search from the decor view that returns the first EditText found, or null. The
     * field is found by type rather than by id.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }
}
