package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The blocked-preview page, opened as the device list opens it for a sleeping or masked camera. */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewActivityTest {
    private static final String FRONT = SimulatedDevices.FRONT_DOOR;

    /** The front door camera supports feature and holds config (channel 0) as doc; the page opens on it. */
    private static NotPreviewActivity open(String feature, String config, String doc) {
        SimulatedDevices.logIn();
        int h = FunSDK.RegUser((msg, ex) -> 0);
        FunSDK.DevSetConfigByJson(h, FRONT, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"" + feature + "\":true}}}", -1, 5000, 0);
        FunSDK.DevSetConfigByJson(h, FRONT, config, "{\"Name\":\"" + config + ".[0]\",\"" + config + ".[0]\":" + doc + "}", 0, 5000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotPreviewActivity.class)
                .putExtra("devIds", new String[]{FRONT, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("devId", FRONT);
        NotPreviewActivity page = Robolectric.buildActivity(NotPreviewActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The device's stored config (channel 0), in lower case as the config beans name their fields. */
    private static String stored(String config) {
        String[] doc = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8).replace(" ", "").toLowerCase(java.util.Locale.ROOT);
            return 0;
        }), FRONT, config, 1024, 0, 5000, 0);
        idle();
        return doc[0];
    }

    /** Job: a masked camera's preview stays shut until the mask is lifted; then preview opens the live view. */
    @Test
    public void liftsTheMaskThenOpensPreview() {
        NotPreviewActivity page = open("SupportOneKeyMaskVideo", "General.OneKeyMaskVideo", "{\"Enable\":true}");
        assertEquals(1, page.mode);
        page.btnPreview.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());

        page.btnRelieve.performClick();
        idle();
        assertTrue(stored("General.OneKeyMaskVideo"), stored("General.OneKeyMaskVideo").contains("\"enable\":false"));
        page.btnPreview.performClick();
        Intent live = shadowOf(page).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(FRONT, live.getStringArrayExtra("devIds")[0]);
    }

    /** Job: a sleeping camera is woken by hand; photos, playback and settings open from the page. */
    @Test
    public void wakesASleepingCameraAndOpensItsPages() {
        NotPreviewActivity page = open("SupportTimingSleep", "General.TimingSleep", "{\"Enable\":true,\"InSleeping\":true,\"ManualWakeUp\":false}");
        assertEquals(0, page.mode);
        assertEquals(1, page.btnPreview.getBtnValue());
        page.btnRelieve.performClick();
        idle();
        assertTrue(stored("General.TimingSleep"), stored("General.TimingSleep").contains("\"manualwakeup\":true"));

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
