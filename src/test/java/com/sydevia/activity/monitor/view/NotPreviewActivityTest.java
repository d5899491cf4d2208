/*
 * Opens the blocked-preview page the way the device list does and checks its buttons for two
 * cases, a masked camera and a sleeping one. open() first writes the camera's feature flag and its
 * config through the shared helpers, then starts the page and idles. Each test presses the page's
 * relieve button and reads the stored config back to see what was written. It then follows the
 * intents the other buttons start, in the order they were pressed.
 */
package com.sydevia.activity.monitor.view;

import static com.sydevia.activity.monitor.view.MonitorActivityPanelsTest.idle;
import static com.sydevia.activity.monitor.view.MonitorActivityPanelsTest.set;
import static com.sydevia.activity.monitor.view.MonitorActivityPanelsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The blocked-preview page, opened as the device list opens it for a sleeping or masked camera. */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewActivityTest {
    /**
     * The simulated front door camera is the only device these tests open.
     */
    private static final String FRONT = SimulatedDevices.FRONT_DOOR;

    /** The front door camera supports feature and holds config (channel 0) as doc; the page opens on it. */
    private static NotPreviewActivity open(String feature, String config, String doc) {
        // Signing in first sets up the simulated device, so the config written next belongs to it.
        SimulatedDevices.logIn();
        set("SystemFunction", -1, "{\"OtherFunction\":{\"" + feature + "\":true}}");
        set(config, 0, doc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotPreviewActivity.class)
                .putExtra("devIds", new String[]{FRONT, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("devId", FRONT);
        NotPreviewActivity page = Robolectric.buildActivity(NotPreviewActivity.class, intent).setup().get();
        idle();
        return page;
    }

    /** A masked camera's preview stays shut until the mask is lifted; then preview opens the live view. */
    @Test
    public void liftsTheMaskThenOpensPreview() {
        NotPreviewActivity page = open("SupportOneKeyMaskVideo", "General.OneKeyMaskVideo", "{\"Enable\":true}");
        // Mode 1 is the masked case; the sleeping case below opens in mode 0.
        assertEquals(1, page.mode);
        page.btnPreview.performClick();
        // While the mask is on, preview starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());

        page.btnRelieve.performClick();
        idle();
        // Relieving the mask stores Enable as false. The stored text is checked in the lower-case
        // key form it is written in.
        assertTrue(stored("General.OneKeyMaskVideo", 0).contains("\"enable\":false"));
        page.btnPreview.performClick();
        Intent live = shadowOf(page).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(FRONT, live.getStringArrayExtra("devIds")[0]);
    }

    /** A sleeping camera is woken by hand; photos, playback and settings open from the page. */
    @Test
    public void wakesASleepingCameraAndOpensItsPages() {
        NotPreviewActivity page = open("SupportTimingSleep", "General.TimingSleep", "{\"Enable\":true,\"InSleeping\":true,\"ManualWakeUp\":false}");
        assertEquals(0, page.mode);
        assertEquals(1, page.btnPreview.getBtnValue());
        page.btnRelieve.performClick();
        idle();
        // Relieving sleep stores a manual wake-up in the TimingSleep config.
        assertTrue(stored("General.TimingSleep", 0).contains("\"manualwakeup\":true"));

        // Each button's intent is read right after its click, since every read takes one intent
        // off the queue.
        page.btnPic.performClick();
        assertEquals(CoinMediaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.btnPlayback.performClick();
        Intent playback = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(FRONT, playback.getStringExtra("devId"));
        page.btnSet.performClick();
        assertEquals(DevSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
