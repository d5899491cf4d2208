/*
 * Signs in with two devices and opens the transfer page by replaying the intent that the tools
 * page's transfer row starts. It checks that both devices are listed and that tapping the second
 * row picks it. A pick updates the count label, ticks the row's checkbox, enables the transfer
 * button and adds the device to the view model's selection. Tapping the same row again drops it.
 */
package com.sydevia.activity.localset.talnelio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.sydevia.activity.localset.PersonalToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalneLioActivityTest {

    /** The device transfer page (tools' transfer row) lists the account's devices, and a tapped row is picked or dropped. */
    @Test
    public void aTappedRowIsPickedAndDropped() {
        SignedIn.logIn("13700000031");
        SignedIn.addDevice("8d3f2a91c4e7b650", "");
        SignedIn.addDevice("5c1e9b07a2d4f318", "garden123");
        PersonalToolsActivity tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        tools.findViewById(R.id.lsi_device_transfer).performClick();
        // Robolectric records a started activity without launching it, so the recorded intent is
        // built into the transfer page here.
        TalneLioActivity transfer = Robolectric.buildActivity(TalneLioActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        RecyclerView list = transfer.findViewById(R.id.devRecycle);
        SignedIn.layOut(list);
        assertEquals(2, list.getChildCount());
        // The second row shows the second device's serial number as its name, so rows follow the
        // order the devices were added.
        assertEquals("5c1e9b07a2d4f318", ((TextView) list.getChildAt(1).findViewById(R.id.tv_devName)).getText().toString());

        // One tap picks the row: the count reads "1", its checkbox is ticked, the transfer button
        // is enabled and the view model's selection holds that device.
        list.getChildAt(1).performClick();
        assertEquals("1", ((TextView) transfer.findViewById(R.id.tvSelectNum)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.devCheck)).isChecked());
        assertTrue(transfer.findViewById(R.id.btnTransfer).isEnabled());
        assertEquals("5c1e9b07a2d4f318", transfer.getViewModel().getSelectedDevs().get(0).getSN());

        // A second tap on the same row drops it: the count returns to "0" and the transfer button
        // is disabled again.
        list.getChildAt(1).performClick();
        assertEquals("0", ((TextView) transfer.findViewById(R.id.tvSelectNum)).getText().toString());
        assertFalse(transfer.findViewById(R.id.btnTransfer).isEnabled());
    }
}
