/*
 * Walks the preset panel of PresetActivity for a camera through one long test. Presets are added
 * through the EditTextDialog and tapped into the tour slots, and the tour is started and stopped.
 * One preset is then set to the camera's position, another is deleted, and the panel is closed.
 * The activity and fragment fields are filled by the test and read by the cell and add helpers, so
 * those helpers work only after the fragment has been found. Each click is followed by idle so SDK
 * answers and fragment transactions posted to the main looper have run before the asserts.
 */
package com.sydevia.devset.preset.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Preset points through the preset panel: add by name, three of them make the tour, start/stop it, move one, delete one, close. */
@RunWith(RobolectricTestRunner.class)
public class PresetFragmentTest {

    private PresetActivity activity;
    private PresetFragment fragment;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid cell i of the page shown, laid out as on a phone. */
    private View cell(int i) {
        // Each page holds four cells: i / 4 picks the page and i % 4 the position on it, so cell 5
        // is position 1 of page 1. RecyclerView creates view holders only during layout, so the
        // grid is measured and laid out at 720x600 before the lookup, which would otherwise return
        // null.
        RecyclerView grid = fragment.pageViews.get(i / 4).findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 600);
        return grid.findViewHolderForAdapterPosition(i % 4).itemView;
    }

    /**
     * The dialog is found by its fragment tag after the add click has been idled, since it is only
     * attached once the looper runs.
     */
    private void add(String name) {
        fragment.editAddPresetButton.performClick();
        idle();
        EditTextDialog dialog = (EditTextDialog) activity.getSupportFragmentManager().findFragmentByTag("EditTextDialog");
        dialog.editText.setText(name);
        dialog.confirmView.performClick();
        idle();
    }

    @Test
    public void presetsAddedMakeATourThatStartsAndStops() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        activity = Robolectric.buildActivity(PresetActivity.class).setup().get();
        idle();
        fragment = (PresetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        add("Gate");
        // An empty name gets a numbered default, so the second preset is named preset2.
        add("");
        add("Yard");
        assertEquals(3, fragment.presets.size());
        assertEquals("Gate", fragment.presets.get(0).presetName);
        assertEquals("preset2", fragment.presets.get(1).presetName);
        // With no tour slots filled yet, the tour cannot be started.
        assertFalse(fragment.startTourButton.isEnabled());

        for (int i = 0; i < 3; i++) {
            cell(i).performClick();
            idle();
        }
        // Tapping the cells in order fills the tour slots with preset numbers 1, 2 and 3, which
        // enables the start button.
        assertArrayEquals(new int[]{1, 2, 3}, fragment.tourSlots);
        assertTrue(fragment.startTourButton.isEnabled());
        fragment.startTourButton.performClick();
        idle();
        assertTrue(fragment.tourRunning);
        // While the tour runs, a long press gets a toast instead of the preset's menu.
        cell(0).performLongClick();
        assertEquals("stop_tour_first", ShadowToast.getTextOfLatestToast());
        fragment.startTourButton.performClick();
        idle();
        assertFalse(fragment.tourRunning);

        // Its menu keeps the camera's present position for a preset.
        cell(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        idle();
        assertEquals("TR_Modify_Preset_Sucess", ShadowToast.getTextOfLatestToast());

        // Deleting a preset from its menu takes it off the camera and out of the tour.
        cell(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        idle();
        assertEquals(2, fragment.presets.size());
        // Calling onResume reloads the presets, and the count stays at 2, so the deletion reached
        // the camera rather than only the local list.
        fragment.onResume();
        idle();
        assertEquals(2, fragment.presets.size());
        // The deleted preset 2 leaves the tour, the later slots move up and the freed last slot
        // holds -1; with a slot empty the tour cannot start.
        assertArrayEquals(new int[]{1, 3, -1}, fragment.tourSlots);
        assertFalse(fragment.startTourButton.isEnabled());

        fragment.editCancelButton.performClick();
        idle();
        // Cancel closes the panel, so the fragment is no longer added.
        assertFalse(fragment.isAdded());
    }
}
