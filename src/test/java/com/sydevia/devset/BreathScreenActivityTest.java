/*
 * Seeds a device's `Dev.ScreenWorkMode` with a 15-second WorkTime, opens the breathing-screen
 * page, taps one option, and reads the config back to check what was saved. The list has one row
 * per entry in `getWorkTimeOptions`.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import convert.ByteConverter;

@RunWith(RobolectricTestRunner.class)
public class BreathScreenActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /** Breathing screen (from the basic settings): the tapped screen-on time is saved as the device's WorkTime. */
    @Test
    public void tappedOptionIsSavedOnTheDevice() {
        JSONObject mode = new JSONObject();
        mode.put("WorkTime", 15);
        mode.put("Enable", true);
        // Handle 0 means no callback is registered for this write; the seed only has to reach the
        // device.
        FunSDK.DevSetConfigByJson(0, SN, "Dev.ScreenWorkMode", HandleConfigData.getSendData("Dev.ScreenWorkMode", mode), -1, 8000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreathScreenActivity.class).putExtra("devId", SN);
        BreathScreenActivity activity = Robolectric.buildActivity(BreathScreenActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.devset_page_list);
        // The list shows exactly one row per work-time option.
        assertEquals(BreathScreenActivity.Companion.getWorkTimeOptions().size(), list.getCount());
        // Position 2 is the third option. The read-back below shows it saves a WorkTime of 60.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // The page finishes itself once the choice is saved.
        assertTrue(activity.isFinishing());

        JSONObject[] stored = new JSONObject[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            stored[0] = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject("Dev.ScreenWorkMode");
            return 0;
        }), SN, "Dev.ScreenWorkMode", 1024, -1, 8000, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(60, stored[0].getIntValue("WorkTime"));
        // `Enable` is still true, so saving changes WorkTime without turning the mode off.
        assertTrue(stored[0].getBooleanValue("Enable"));
    }
}
