/*
 * Tests the smart devices page of an alarm host, opened through its settings hub row after signing
 * in and adding the host. The first test reads the host's mode and its two sensors, then changes
 * the mode through the popup menu. It then turns a sensor's switch off, renames that sensor and
 * deletes the other one, and reopens the page to check the host kept every change. The second test
 * deletes both sensors before any answer is processed, so two pending deletions must both take
 * effect. Waits use ShadowLooper.idleMainLooper with simulated seconds, which gives the host's
 * answers time to arrive.
 */
package com.sydevia.devset.smartdevice.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.fxw.R;
import com.sydevia.devset.DevSettingActivityTest;
import com.app.fxw.Screenshots;
import com.app.fxw.SignedIn;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The smart devices page of an alarm host, from its row in the settings hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartDeviceAlarmActivityTest {
    private static final String HOST = "5b8e2d4f7a1c9036"; // the stand-in's alarm host with two sensors

    private static SmartDeviceAlarmActivity open() {
        return DevSettingActivityTest.openFromHub(HOST, R.id.smart_device_set, SmartDeviceAlarmActivity.class);
    }

    /**
     * Sensors are ListSelectItem rows under deviceRows in the host's order, so index i is the
     * sensor at that position.
     */
    private static ListSelectItem sensor(SmartDeviceAlarmActivity page, int i) {
        return (ListSelectItem) page.deviceRows.getChildAt(i);
    }

    /** The page shows the host's mode and sensors; a mode chosen from the menu, a sensor's switch, name and deletion reach the host. */
    @Test
    public void showsModesAndSensorsAndChangesThem() throws Exception {
        SignedIn.logIn("13900000394");
        SignedIn.addDevice(HOST, "");
        SmartDeviceAlarmActivity page = open();

        assertEquals("mode_at_home", page.modeItem.getRightText());
        assertEquals(2, page.deviceRows.getChildCount());
        assertEquals("Hall window", sensor(page, 0).getTitleView().getText().toString());
        // The right value is the sensor's switch: 0 means it is off in the current mode.
        assertEquals(0, sensor(page, 0).getRightValue());

        page.modeItem.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.menuList.getVisibility());
        // The menu's rows exist only after layout, so getChildAt(1) needs this call first.
        SignedIn.layOut(page.menuList);
        Screenshots.save(page.getWindow().getDecorView(), "smart_device_menu.png");
        // Menu row 1 selects the mode shown as mode_watch_home, which the next check shows arms
        // the first sensor.
        page.menuList.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("mode_watch_home", page.modeItem.getRightText());
        assertEquals(1, sensor(page, 0).getRightValue()); // Away arms both sensors

        ((ViewGroup) sensor(page, 0).getChildAt(1)).getChildAt(4).performClick(); // its switch: off in this mode
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, sensor(page, 0).getRightValue());
        // Tapping the row itself opens a name dialog whose content view is an EditText.
        sensor(page, 0).performClick();
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("Back window");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A long press asks for confirmation, and its positive button deletes the sensor.
        sensor(page, 1).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Screenshots.save(page.getWindow().getDecorView(), "smart_device_alarm.png");

        SmartDeviceAlarmActivity again = open(); // as the host keeps it
        assertEquals("mode_watch_home", again.modeItem.getRightText());
        // Only the renamed first sensor is left, and its switch is still off in the new mode.
        assertEquals(1, again.deviceRows.getChildCount());
        assertEquals("Back window", sensor(again, 0).getTitleView().getText().toString());
        assertEquals(0, sensor(again, 0).getRightValue());
    }

    /** Both sensors deleted before the host answers the first: both go, and the page stays. */
    @Test
    public void deletesTwoSensorsInARow() throws Exception {
        SignedIn.logIn("13900000394");
        SignedIn.addDevice(HOST, "");
        SmartDeviceAlarmActivity page = open();
        // No idle runs between the two confirmations, so the second delete is sent while the first
        // is still waiting for the host.
        for (int i = 0; i < 2; i++) {
            sensor(page, i).performLongClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, page.deviceRows.getChildCount());
        // A newly opened page reads the host again and also shows no sensors, so both deletions
        // reached it.
        assertEquals(0, open().deviceRows.getChildCount());
    }
}
