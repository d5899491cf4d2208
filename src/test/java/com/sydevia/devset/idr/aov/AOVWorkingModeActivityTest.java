/*
 * Opens the AOV work mode page and taps the performance mode option. Once the looper has idled,
 * the page should have set result code 2 with the chosen mode in the "mode" extra and shown the
 * option's selection mark. The test then reads Dev.AovWorkMode back through a fresh SDK callback,
 * so the choice is checked on the device as well as on the page.
 */
package com.sydevia.devset.idr.aov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The AOV work mode page that the doorbell settings open for a result. */
@RunWith(RobolectricTestRunner.class)
public class AOVWorkingModeActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /** A tapped mode is saved to the device and, once it accepted it, handed back with result 2. */
    @Test
    public void tappedModeIsSavedAndHandedBack() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AOVWorkingModeActivity.class).putExtra("devId", SN);
        AOVWorkingModeActivity activity = Robolectric.buildActivity(AOVWorkingModeActivity.class, intent).setup().get();
        // Idling after setup lets the page's first read of the current mode be answered before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.clPerformanceMode).performClick();
        // The result is set only after the device accepts the save, so this idle has to come
        // before the result code is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("Performance", shadowOf(activity).getResultIntent().getStringExtra("mode"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPerformanceModeSelect).getVisibility());
        List<String> read = new ArrayList<>();
        int h = FunSDK.RegUser((msg, ex) -> {
            read.add(new String(ex.pData, StandardCharsets.UTF_8));
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, SN, "Dev.AovWorkMode", 1024, -1, 5000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The answer wraps the config body under its own name, so Mode is read from the object
        // under Dev.AovWorkMode.
        assertEquals("Performance", JSON.parseObject(read.get(0)).getJSONObject("Dev.AovWorkMode").getString("Mode"));
    }
}
