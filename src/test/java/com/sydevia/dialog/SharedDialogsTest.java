/*
 * Shows the shared edit-text and single-choice dialogs on AboutAppActivity and collects their
 * results in lists through method references. Showing a dialog commits a fragment transaction, so
 * the main looper is idled before the dialog's views are read.
 */
package com.sydevia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.app.fxw.R;
import com.sydevia.activity.localset.AboutAppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNameDialogHandsOnTheTypedTextCutToItsLength() {
        AboutAppActivity host = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        EditTextDialog dialog = EditTextDialog.showEditTextDialog(host, "Name", "Front door", "", 8, names::add);
        idle();
        // The limit of 8 is applied to the preset text as well: "Front door" is cut to "Front do".
        assertEquals("Front do", dialog.editText.getText().toString());
        dialog.editText.setText("Garden gate");
        dialog.getView().findViewById(R.id.modify_ok).performClick();
        idle();
        // Typed text is cut too: "Garden gate" becomes "Garden g", handed on once on OK.
        assertEquals(Arrays.asList("Garden g"), names);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theSingleChoiceDialogHandsOnThePickedOptionOnlyOnConfirm() {
        AboutAppActivity host = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        SingleSelectionDlg dialog = new SingleSelectionDlg(new ArrayList<>(Arrays.asList("Once", "Every day")));
        dialog.setSelectionListener(picked::add);
        dialog.show(host.getSupportFragmentManager(), "pick");
        idle();
        ListView list = dialog.getView().findViewById(R.id.option_lv);
        // Position 1 is "Every day"; the tap alone must not reach the listener.
        list.performItemClick(null, 1, 1);
        assertEquals(0, picked.size());
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(Arrays.asList("Every day"), picked);
    }
}
