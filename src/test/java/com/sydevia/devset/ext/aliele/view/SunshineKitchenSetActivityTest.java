package com.sydevia.devset.ext.aliele.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SunshineKitchenSetActivityTest {
    private static final String SN = SimulatedDevices.FRONT_DOOR;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject access() {
        String[] doc = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8);
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, SN, "NetWork.SPVMN", 1024, -1, 8000, 0);
        idle();
        return JSON.parseObject(doc[0]).getJSONObject("NetWork.SPVMN");
    }

    /** The ext.aliele service page's switch turns the device's platform access on and shows it. */
    @Test
    public void theSwitchTurnsTheDevicesPlatformAccessOnAndShowsIt() {
        SimulatedDevices.logIn();
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), SN, "NetWork.SPVMN",
                "{\"Name\":\"NetWork.SPVMN\",\"NetWork.SPVMN\":{\"bCsEnable\":false,\"szDeviceNO\":\"34020000001320000001\",\"szCsIP\":\"127.0.0.1\",\"sCsPort\":5060}}", -1, 8000, 0);
        // As the settings hub's ext_aliele row opens it while the service is in use (the row's
        // state comes from the cloud's answer to the hub's ask for whole ability groups, which the
        // SDK stand-in does not give, so the page is opened here as the row opens it).
        Intent started = new Intent(RuntimeEnvironment.getApplication(), SunshineKitchenSetActivity.class).putExtra("devId", SN);
        SunshineKitchenSetActivity page = Robolectric.buildActivity(SunshineKitchenSetActivity.class, started).setup().get();
        idle();
        assertEquals(0, page.enableItem.getSwitchState());
        assertEquals(View.GONE, page.accessLayout.getVisibility());

        page.enableItem.performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, page.enableItem.getSwitchState());
        assertEquals(View.VISIBLE, page.accessLayout.getVisibility());
        assertEquals("34020000001320000001", page.deviceNoItem.getRightText());
        assertEquals("5060", page.serverPortItem.getRightText());
        assertTrue(access().getBooleanValue("bCsEnable"));
    }
}
