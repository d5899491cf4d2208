/*
 * Reaches the storage page from the hub's storage_manage row and from the doorbell settings'
 * SD-card row. open clicks the row, asserts that DevStorageSettingActivity was started, and builds
 * the page from that intent. idle advances the clock two seconds each time, so delayed device
 * replies land between steps. rightText reads the right-hand text of a row in storage_disks, where
 * index 0 is the total room and index 1 the free room. Both paths expect the same two figures for
 * Front door.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import convert.ByteConverter;

/** The storage page, opened from the storage rows of the settings hub and of the doorbell settings. */
@RunWith(RobolectricTestRunner.class)
public class DevStorageSettingActivityTest {

    private static void idle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Idling before the click lets the settings screen finish loading its rows, so the row is
     * ready to be tapped.
     */
    private static DevStorageSettingActivity open(android.app.Activity settings, int row) {
        idle();
        settings.findViewById(row).performClick();
        idle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevStorageSettingActivity.class.getName(), started.getComponent().getClassName());
        DevStorageSettingActivity page = Robolectric.buildActivity(DevStorageSettingActivity.class, started).setup().get();
        idle();
        return page;
    }

    private static String rightText(DevStorageSettingActivity page, int index) {
        // The children of storage_disks are cast to ListSelectItem. An index past the end yields
        // null from getChildAt, and getRightText then throws.
        return ((ListSelectItem) ((LinearLayout) page.findViewById(R.id.storage_disks)).getChildAt(index)).getRightText();
    }

    /** From the settings hub the page shows the disk's total and free room and saves the snapshot switch on the device. */
    @Test
    public void hubStoragePageShowsTheRoomAndSavesTheSnapshotSwitch() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevStorageSettingActivity page = open(Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get(), R.id.storage_manage);
        assertEquals("14.86 GB", rightText(page, 0));
        assertEquals("10.53 GB", rightText(page, 1));
        // The first snapshot switch starts on (1).
        assertEquals(1, page.snapshotItems.get(0).getSwitchState());

        // The click only flips the switch on screen. Nothing reaches the device until the title
        // bar's right button is clicked.
        page.snapshotItems.get(0).performClick();
        ((XTitleBar) page.findViewById(R.id.storage_title)).getRightBtn().performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // A successful save both shows Save_Success and finishes the page.
        assertTrue(page.isFinishing());
        String[] doc = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            doc[0] = ByteConverter.bytesToString(ex.pData);
            return 0;
        }), SimulatedDevices.FRONT_DOOR, "Storage.Snapshot", 1024, -1, 8000, 0);
        idle();
        assertFalse(JSON.parseObject(doc[0]).getJSONArray("Storage.Snapshot").getJSONObject(0).getBooleanValue("Enable"));
    }

    /** The doorbell settings' storage row opens the page for the SD card, which reads the room through the doorbell's config router. */
    @Test
    public void doorbellStorageRowShowsTheSdCardRoom() {
        // This test sets the SDK's application but does not call SimulatedDevices.logIn.
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevStorageSettingActivity page = open(Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get(), R.id.lsi_sd_card_set);
        // The SD-card path marks its intent with isSd set to true.
        assertTrue(page.getIntent().getBooleanExtra("isSd", false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.storage_disks).getVisibility());
        assertEquals("14.86 GB", rightText(page, 0));
        assertEquals("10.53 GB", rightText(page, 1));
    }
}
