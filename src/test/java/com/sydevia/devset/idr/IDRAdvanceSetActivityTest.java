/*
 * Writes a SystemFunction ability whose only flag is OtherFunction.PreventOverExposureByAI, then
 * opens the advanced settings page. It checks that rows follow that ability: the over-exposure row
 * shows while the network-switch and adaptive-encoding rows stay hidden. Clicking the row flips
 * its switch, and a page built again through open() still reads the new value.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The advanced options of a battery doorbell (opened from the doorbell settings hub). */
@RunWith(RobolectricTestRunner.class)
public class IDRAdvanceSetActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /**
     * Each call builds a new activity, so its values come from the device rather than from an
     * earlier page.
     */
    private IDRAdvanceSetActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRAdvanceSetActivity.class).putExtra("devId", SN);
        IDRAdvanceSetActivity activity = Robolectric.buildActivity(IDRAdvanceSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only the options the device reports are shown; the AI anti-over-exposure switch, read from
     * Camera.ParamEx, is written back flipped and reads so when the page opens again.
     */
    @Test
    public void abilityRowsAndTheOverExposureSwitch() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        // Builds {"OtherFunction":{"PreventOverExposureByAI":true}} as the device's whole ability.
        JSONObject other = new JSONObject();
        other.put("PreventOverExposureByAI", true);
        JSONObject function = new JSONObject();
        function.put("OtherFunction", other);
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), SN, "SystemFunction",
                HandleConfigData.getSendData("SystemFunction", function), -1, 8000, 0);
        // Idling applies the write before the page asks for SystemFunction.
        shadowOf(Looper.getMainLooper()).idle();

        IDRAdvanceSetActivity activity = open();
        ListSelectItem overExposure = activity.findViewById(R.id.lsiPreventOverExposureByAI);
        assertEquals(View.VISIBLE, overExposure.getVisibility());
        // Rows whose ability flag is absent stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.lsiNetWorkSwitch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lsi_adapt_enc_cfg).getVisibility());
        // The ability only makes the row visible; its switch starts at 0 because the value comes
        // from a separate config.
        assertEquals(0, overExposure.getSwitchState());

        // One click writes the flipped value and updates the switch to 1.
        overExposure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overExposure.getSwitchState());
        // A new page reading 1 shows the value was written to the device.
        assertEquals(1, ((ListSelectItem) open().findViewById(R.id.lsiPreventOverExposureByAI)).getSwitchState());
    }
}
