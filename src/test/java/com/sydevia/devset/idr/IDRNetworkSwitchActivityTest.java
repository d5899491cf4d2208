/*
 * Builds the 4G dual-SIM network switch page and checks that a tap flips the switch and stores it
 * on the device. Idling after setup lets the page's first config read land, so the switch starts
 * off and enabled. The save only follows the switch animation, which is why the test advances the
 * looper clock before checking. It then reads NetWork.Net4GDualSim back through a fresh callback
 * and checks its Enable field.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The dual-SIM network switch of a 4G doorbell (opened from IDRAdvanceSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class IDRNetworkSwitchActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /** A tap plays the switch animation; when it ends the flipped state is saved to the device. */
    @Test
    public void tapSavesTheFlippedSwitch() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRNetworkSwitchActivity.class).putExtra("devId", SN);
        IDRNetworkSwitchActivity activity = Robolectric.buildActivity(IDRNetworkSwitchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem item = activity.findViewById(com.app.fxw.R.id.lsi_network_switch);
        assertEquals(0, item.getSwitchState());
        assertTrue(item.isEnabled());

        item.performClick();
        // idleFor moves the looper clock on one second so the delayed end of the animation runs; a
        // plain idle() runs only tasks due now and would leave the state at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, item.getSwitchState());

        List<String> read = new ArrayList<>();
        int h = FunSDK.RegUser((msg, ex) -> {
            read.add(new String(ex.pData, StandardCharsets.UTF_8));
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, SN, "NetWork.Net4GDualSim", 1024, -1, 8000, 0);
        // The read's answer is posted to the main looper, so read.get(0) only exists after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JSON.parseObject(read.get(0)).getJSONObject("NetWork.Net4GDualSim").getBooleanValue("Enable"));
    }
}
