package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The live view's panels and checks (light, low light, privacy, PTZ self-correction, panorama, 4G) on the front door camera. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityPanelsTest {
    private static final String FRONT = SimulatedDevices.FRONT_DOOR;

    /** The camera reports the OtherFunction abilities given; the live view opens on it as the device list opens it. */
    static MonitorActivity open(String... abilities) {
        SimulatedDevices.logIn();
        StringBuilder other = new StringBuilder("\"SupportCameraWhiteLight\":true,\"SupportPTZDirectionControl\":true");
        for (String ability : abilities) {
            other.append(",\"").append(ability).append("\":true");
        }
        set("SystemFunction", -1, "{\"OtherFunction\":{" + other + "}}");
        DataCenter.getInstance().getDeviceByMac(FRONT).isOnline = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{FRONT})
                .putExtra("devTypes", new int[1]);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Stores a config document at the camera, as its own settings would hold it. */
    static void set(String config, int chn, String doc) {
        String name = chn < 0 ? config : config + ".[" + chn + "]";
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), FRONT, config, "{\"Name\":\"" + name + "\",\"" + name + "\":" + doc + "}", chn, 5000, 0);
        idle();
    }

    /** The camera's stored config, without spaces and in lower case (the config beans name their fields so). */
    static String stored(String config, int chn) {
        String[] doc = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8).replace(" ", "").toLowerCase(Locale.ROOT);
            return 0;
        }), FRONT, config, 1024, chn, 5000, 0);
        idle();
        return doc[0];
    }

    /** Job: low light is switched on from its button and kept in the camera's Camera.ParamEx. */
    @Test
    public void lowLightSwitchedOn() {
        MonitorActivity activity = open("SupportLowLuxMode");
        activity.findViewById(R.id.low_lux).performClick();
        idle();
        String doc = stored("Camera.ParamEx", 0);
        assertTrue(doc, doc.contains("\"lowluxmode\":1"));
    }

    /** Job: the light button opens the white-light panel; a work mode picked there is kept by the camera. */
    @Test
    public void lightPanelSetsWorkMode() {
        MonitorActivity activity = open();
        activity.findViewById(R.id.monitor_light_scr).performClick();
        idle();
        app.lanrevex.BaseConfigPanel panel = (app.lanrevex.BaseConfigPanel) activity.channelViews[0].getLightController();
        panel.whiteLightSwitch.performClick();
        panel.workModeSpinner.getChildAt(1).performClick();
        idle();
        String doc = stored("Camera.WhiteLight", -1);
        assertTrue(doc, doc.contains("\"workmode\":\"keepopen\""));
    }

    /**
     * Job: the privacy item shows once the camera's mask is read; switching it on masks the camera's video and
     * tells that live view is off. A camera with timed sleep instead gets its sleep switched on by the same item.
     */
    @Test
    public void privacyItemMasksOrSleeps() {
        MonitorBottomFragment bottom = open("SupportOneKeyMaskVideo").bottomFragment;
        assertEquals(View.VISIBLE, bottom.oneKeyMaskItem.getVisibility());
        bottom.oneKeyMaskItem.performClick();
        idle();
        assertTrue(stored("General.OneKeyMaskVideo", 0).contains("\"enable\":true"));
        assertEquals(1, bottom.oneKeyMaskItem.getSwitchState());
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("TR_Android_Not_Preview_Tips"), shadowOf(tip).getMessage().toString());

        bottom = open("SupportTimingSleep").bottomFragment;
        bottom.oneKeyMaskItem.performClick();
        idle();
        assertTrue(stored("General.TimingSleep", 0).contains("\"enable\":true"));
    }

    /** Job: the PTZ panel's reset button, confirmed, runs the camera's self-correction and tells when it is done. */
    @Test
    public void ptzSelfCorrection() {
        MonitorActivity activity = open("SupportPtzAutoAdjust");
        MonitorBottomFragment bottom = activity.bottomFragment;
        bottom.ptzTextView.performClick();
        assertEquals(View.VISIBLE, bottom.ptzResetButton.getVisibility());
        bottom.ptzResetButton.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FunSDK.TS("TR_Preview_PTZ_Correction_Completed"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job: when the SDK refuses the play of a 4G camera for its traffic (-70128), the live view checks the
     * camera's 4G service; with 4G not opened, the tip's confirm opens the camera's traffic page.
     */
    @Test
    public void cellularTrafficNotOpened() {
        MonitorActivity activity = open();
        Message refused = Message.obtain();
        refused.what = 5501;
        refused.arg1 = -70128;
        MsgContent content = new MsgContent();
        content.str = FRONT;
        activity.channelViews[0].OnFunSDKResult(refused, content);
        idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("TR_Traffic_Not_Open"), shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent page = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            page = next;
        }
        assertEquals(FRONT, page.getStringExtra("devId"));
        assertEquals("net.cellular", page.getStringExtra("goodsType"));
    }
}
