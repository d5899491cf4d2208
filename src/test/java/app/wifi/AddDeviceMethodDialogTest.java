/*
 * Showing the add-device popup dims the activity window to half alpha. Choosing the local option
 * calls only onAddByLocal, closes the popup and restores full alpha.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The hub's title menu: a chosen way is reported, the popup closes and the dim goes. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceMethodDialogTest {

    @Test
    public void choosingAWayReportsItAndUndimsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        AddDeviceMethodDialog menu = new AddDeviceMethodDialog(activity);
        menu.setListener(new AddDeviceMethodDialog.AddMethodListener() {
            public void onAddByAp() { chosen.add("ap"); }
            public void onAddByLocal() { chosen.add("local"); }
            public void onAddByWifi() { chosen.add("wifi"); }
        });
        // The decor view exists after setup, so it can anchor the popup.
        View anchor = activity.getWindow().getDecorView();
        menu.showPopup(anchor);
        assertTrue(menu.popupWindow.isShowing());
        // The tolerance absorbs float rounding in the window alpha.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.001f);

        menu.contentView.findViewById(R.id.lsi_add_dev_by_local).performClick();
        // Only the local callback fired, and only once.
        assertEquals(List.of("local"), chosen);
        assertFalse(menu.popupWindow.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
    }
}
