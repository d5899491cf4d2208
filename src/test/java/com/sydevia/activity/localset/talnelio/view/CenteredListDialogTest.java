/*
 * Builds a CenteredListDialog by setting its items and listener fields directly and shows it from
 * a bare FragmentActivity. It then reads a row's text from the AlertDialog's ListView and clicks
 * that row to check that the listener receives the row's item.
 */
package com.sydevia.activity.localset.talnelio.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CenteredListDialogTest {

    /** Shown, the dialog lists its items, and a tapped row is reported. */
    @Test
    public void listsTheItemsAndReportsTheTappedOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CenteredListDialog dialog = new CenteredListDialog();
        dialog.items = Arrays.asList("Hall", "Garden");
        List<String> picked = new ArrayList<>();
        dialog.listener = picked::add;
        dialog.show(host.getSupportFragmentManager(), "pick");
        // show() commits the fragment asynchronously; idling the main looper runs the commit so
        // that getDialog() below returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals("Garden", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        // Position 1 is "Garden"; the click fires the list's item listener with that position, and
        // the dialog is expected to pass that item to its listener exactly once.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Garden"), picked);
    }
}
