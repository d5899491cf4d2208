/*
 * Seeds a device's Camera.RoadLamp config and RoadLampAbility through FunSDK, then opens the
 * road-lamp page. It checks that only supported modes show and that tapping Timing is saved.
 * Seeding comes before open() because the page reads both configs when it is built, and a second
 * open() reads the saved mode back.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The road-lamp mode of a camera with a lamp (opened from the doorbell settings hub). */
@RunWith(RobolectricTestRunner.class)
public class AOVRoadLampSettingActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /**
     * Builds a fresh page for the device and idles the looper so both config reads have landed.
     */
    private AOVRoadLampSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AOVRoadLampSettingActivity.class).putExtra("devId", SN);
        AOVRoadLampSettingActivity activity = Robolectric.buildActivity(AOVRoadLampSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Only the modes the lamp supports are offered; a tapped mode is saved and marked when the page opens again. */
    @Test
    public void supportedModesAndATappedModeIsSaved() {
        // Gives FunSDK the Robolectric application before any other FunSDK call.
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        // The handle's callback ignores every result; it only gives the set calls a user handle.
        int h = FunSDK.RegUser((msg, ex) -> 0);
        // getSendData wraps the JSON under its config name: the lamp is enabled in Auto mode with
        // an 18:00 to 06:00 time section.
        FunSDK.DevSetConfigByJson(h, SN, "Camera.RoadLamp", HandleConfigData.getSendData("Camera.RoadLamp",
                JSON.parseObject("{\"Enable\":1,\"WorkMode\":\"Auto\",\"TimeSection\":[[\"1 18:00:00-06:00:00\"]]}")), -1, 8000, 0);
        // SupportMode lists only Auto and Timing, so the timing row shows and the off row stays
        // hidden.
        FunSDK.DevSetConfigByJson(h, SN, "RoadLampAbility", HandleConfigData.getSendData("RoadLampAbility",
                JSON.parseObject("{\"SupportMode\":[\"Auto\",\"Timing\"]}")), -1, 8000, 0);
        // Idling applies both writes before the page reads them.
        shadowOf(Looper.getMainLooper()).idle();

        AOVRoadLampSettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_light_mode_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_light_mode_off).getVisibility());
        // Right value 1 marks the currently selected mode, here Auto.
        assertEquals(1, ((ListSelectItem) activity.findViewById(R.id.lsi_auto_light)).getRightValue());

        // Tapping the timing mode reveals its time section and saves the mode.
        activity.findViewById(R.id.lsi_time_light).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_time).getVisibility());

        AOVRoadLampSettingActivity reopened = open();
        // After reopening, only the timing row is marked, so the choice was stored, not just
        // drawn.
        assertEquals(1, ((ListSelectItem) reopened.findViewById(R.id.lsi_time_light)).getRightValue());
        assertEquals(0, ((ListSelectItem) reopened.findViewById(R.id.lsi_auto_light)).getRightValue());
    }
}
