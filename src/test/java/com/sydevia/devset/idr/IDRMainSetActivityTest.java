/*
 * Drives the battery doorbell settings hub under Robolectric against the device that FunSDK
 * answers for. Each test opens the hub through open(), then works on the views and idles the main
 * looper so queued SDK answers have been delivered before it asserts. One test checks that opening
 * the hub wakes the device and that a tapped row starts its page. The other picks a language from
 * the spinner and then reads the device's language config back through a registered callback to
 * confirm the change reached the device.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import aov.AovTask;

/** The battery doorbell settings hub (IDRMainSetActivity.launchSetting from the device list, live view and playback). */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /**
     * FunSDK gets the application before the activity is built, and the looper is idled after
     * setup so answers posted while the hub was created have run before the caller looks at the
     * views.
     */
    private static IDRMainSetActivity open() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", SN);
        IDRMainSetActivity activity = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The hub wakes the device first, then a tapped row opens its page. */
    @Test
    public void wakesTheDeviceThenOpensARow() {
        IDRMainSetActivity activity = open();
        assertTrue(AovTask.isAwake(SN));

        // Robolectric only records the started intent and does not build that page, so the check
        // covers just the target class.
        activity.findViewById(R.id.interval_manager).performClick();
        assertEquals(IntervalManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device language row lists the device's languages and sets the one chosen on the device. */
    @Test
    public void choosesTheDeviceLanguage() {
        IDRMainSetActivity activity = open();
        ListSelectItem language = activity.findViewById(R.id.lsi_dev_language);
        assertEquals("English", language.getRightText());
        assertEquals(2, activity.languageSpinner.getChildCount());

        // Picking the second entry should write a language other than the English shown at first;
        // idling lets the SDK save and its answer finish before the read-back.
        activity.languageSpinner.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> read = new ArrayList<>();
        // The callback keeps each answer's raw payload as UTF-8, and read.get(0) doubles as the
        // assertion message, so a failing run prints the stored document.
        int h = FunSDK.RegUser((msg, ex) -> {
            read.add(new String(ex.pData, StandardCharsets.UTF_8));
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, SN, "General.Location.Language", 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(read.get(0), read.get(0).contains("SimpChinese"));
    }
}
