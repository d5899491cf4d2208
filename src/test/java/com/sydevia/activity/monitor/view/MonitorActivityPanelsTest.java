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
import com.app.fxw.SignedIn;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.lanrevex.BaseConfigPanel;

/** The live view's panels and checks (light, low light, privacy, PTZ direction and self-correction, blocked preview, 4G). */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityPanelsTest {
    private static final String FRONT = SimulatedDevices.FRONT_DOOR;
    /** A 4G camera of the SDK stand-in whose SIM can't be used (cellular state 3). */
    private static final String FIELD_4G = "7f1d3b5a9c0e2468";

    /** The front door camera reports the OtherFunction abilities given; its live view opens. */
    static MonitorActivity open(String... abilities) {
        SimulatedDevices.logIn();
        StringBuilder other = new StringBuilder("\"SupportCameraWhiteLight\":true,\"SupportPTZDirectionControl\":true");
        for (String ability : abilities) {
            other.append(",\"").append(ability).append("\":true");
        }
        set("SystemFunction", -1, "{\"OtherFunction\":{" + other + "}}");
        return launch(FRONT);
    }

    /** Opens the live view of the (online) device as the device list opens it. */
    static MonitorActivity launch(String devId) {
        DataCenter.getInstance().getDeviceByMac(devId).isOnline = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{devId})
                .putExtra("devTypes", new int[1]);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Stores a config document (channel chn, -1 for none) at the front door camera, as its own settings would hold it. */
    static void set(String config, int chn, String doc) {
        String name = chn < 0 ? config : config + ".[" + chn + "]";
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), FRONT, config, "{\"Name\":\"" + name + "\",\"" + name + "\":" + doc + "}", chn, 5000, 0);
        idle();
    }

    /** The front door camera's stored config, without spaces and in lower case (the config beans name their fields so). */
    static String stored(String config, int chn) {
        String[] doc = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8).replace(" ", "").toLowerCase(Locale.ROOT);
            return 0;
        }), FRONT, config, 1024, chn, 5000, 0);
        idle();
        return doc[0];
    }

    /** Low light is switched on from its button and kept in the camera's Camera.ParamEx. */
    @Test
    public void lowLightSwitchedOn() {
        MonitorActivity activity = open("SupportLowLuxMode");
        activity.findViewById(R.id.low_lux).performClick();
        idle();
        String doc = stored("Camera.ParamEx", 0);
        assertTrue(doc, doc.contains("\"lowluxmode\":1"));
    }

    /** The light button opens the white-light panel; a work mode picked there is kept by the camera. */
    @Test
    public void lightPanelSetsWorkMode() {
        MonitorActivity activity = open();
        activity.findViewById(R.id.monitor_light_scr).performClick();
        idle();
        BaseConfigPanel panel = (BaseConfigPanel) activity.channelViews[0].getLightController();
        panel.whiteLightSwitch.performClick();
        panel.workModeSpinner.getChildAt(1).performClick();
        idle();
        String doc = stored("Camera.WhiteLight", -1);
        assertTrue(doc, doc.contains("\"workmode\":\"keepopen\""));
    }

    /** In a grid, the light switch and button hide on the window of a camera without a light and show again on the front door's. */
    @Test
    public void lightControlsFollowSelectedWindow() {
        SimulatedDevices.logIn();
        String garden = SimulatedDevices.GARDEN;
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), garden, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{}}}", -1, 5000, 0);
        DataCenter.getInstance().getDeviceByMac(garden).isOnline = true;
        MonitorActivity activity = MonitorActivityTest.start(new int[4], FRONT, garden, null, null);
        activity.findViewById(R.id.bc_monitor_split).performClick();
        idle();
        View lightSwitch = activity.findViewById(R.id.light_switch);
        View light = activity.findViewById(R.id.monitor_light_scr);
        activity.multiWinLayout.setSelected(1);
        idle();
        assertEquals(View.GONE, lightSwitch.getVisibility());
        assertEquals(View.GONE, light.getVisibility());
        activity.multiWinLayout.setSelected(0);
        idle();
        assertEquals(View.VISIBLE, lightSwitch.getVisibility());
        assertEquals(View.VISIBLE, light.getVisibility());
    }

    /** A camera whose lens reports that it zooms itself (DevScaleAbility) gets the lens zoom bar under its live video. */
    @Test
    public void lensZoomBarForDevScaleAbility() {
        SimulatedDevices.logIn();
        set("SystemFunction", -1, "{\"OtherFunction\":{\"GetDevScaleAbility\":true}}");
        set("DevScaleAbility", -1, "[{\"devScale\":true,\"sensorNum\":2}]");
        MonitorActivity activity = launch(FRONT);
        assertEquals(View.VISIBLE, activity.scaleSeekBar.getVisibility());
    }

    /** When such a camera reports its lens zoom times, the lens window opens, the picture-in-picture button showing the back-to-normal icon. */
    @Test
    public void lensZoomReportOpensTheLensWindow() {
        SimulatedDevices.logIn();
        set("SystemFunction", -1, "{\"OtherFunction\":{\"GetDevScaleAbility\":true}}");
        set("DevScaleAbility", -1, "[{\"devScale\":true,\"sensorNum\":2}]");
        MonitorActivity activity = launch(FRONT);
        activity.onLensScaleTimes(FRONT, new ArrayList<>(Arrays.asList(1f, 3f)));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_extra_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.pipImage.getVisibility());
        assertEquals(R.drawable.icon_normal_mode, shadowOf(activity.pipImage.getDrawable()).getCreatedFromResId());
    }

    /** A camera with manual intelligent alert shows its switch and button (others hide them); the button starts the alert on the camera. */
    @Test
    public void manualIntelligentAlert() {
        MonitorActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.manual_switch).getVisibility());
        set("SystemFunction", -1, "{\"AlarmFunction\":{\"IntellAlertAlarm\":true,\"ManuIntellAlertAlarm\":true}}");
        activity = launch(FRONT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_switch).getVisibility());
        View alert = activity.findViewById(R.id.monitor_manual_scr);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.performClick();
        idle();
        String command = stored("OPRemoteCtrl", -1);
        assertTrue(command, command.contains("\"type\":\"manuintelalarm\"") && command.contains("\"msg\":\"0x00000001\""));
    }

    /**
     * The privacy item shows once the camera's mask is read; switching it on masks the camera's video and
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

    /**
     * The PTZ grid's direction item reads the camera's flip and mirror into its dialog, and flipping there is
     * kept by the camera; the PTZ panel's reset button, confirmed, runs the self-correction and tells when it is done.
     */
    @Test
    public void ptzFlipAndSelfCorrection() {
        MonitorActivity activity = open("SupportPtzAutoAdjust");
        MonitorBottomFragment bottom = activity.bottomFragment;
        SignedIn.layOut(bottom.topRecyclerView);
        bottom.topRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item).performClick();
        idle();
        assertTrue(bottom.ptzDirectionDialog.isDialogShowing());
        bottom.ptzDirectionDialog.flipItem.performClick();
        idle();
        assertTrue(stored("Uart.PTZControlCmd", -1).contains("\"flipoperation\":true"));

        bottom.ptzTextView.performClick();
        assertEquals(View.VISIBLE, bottom.ptzResetButton.getVisibility());
        bottom.ptzResetButton.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FunSDK.TS("TR_Preview_PTZ_Correction_Completed"), ShadowToast.getTextOfLatestToast());
    }

    /** A camera that refuses live view (sleeping or masked, -70127) gets the tip, whose confirm opens its blocked-preview page. */
    @Test
    public void blockedPreviewOpensItsPage() {
        MonitorActivity activity = open();
        refusePlay(activity, -70127);
        assertEquals(FunSDK.TS("TR_Android_Not_Preview_Tips"), confirmLatestDialog());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotPreviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(FRONT, page.getStringExtra("devId"));
        assertEquals(FRONT, page.getStringArrayExtra("devIds")[0]);
    }

    /**
     * When the SDK refuses a play for 4G traffic (-70128), the live view checks the camera's 4G service and,
     * with 4G not opened, its tip opens the traffic page; a 4G camera whose SIM is not usable (cellular state 3)
     * refused by the cellular check (-10005) gets the SIM tip, which opens the same page.
     */
    @Test
    public void cellularTrafficChecks() {
        MonitorActivity activity = open();
        refusePlay(activity, -70128);
        assertEquals(FunSDK.TS("TR_Traffic_Not_Open"), confirmLatestDialog());
        assertEquals(FRONT, trafficPage(activity));

        SignedIn.addDevice(FIELD_4G, "");
        activity = launch(FIELD_4G);
        refusePlay(activity, -10005);
        assertEquals(FunSDK.TS("TR_Cellular_Traffic_Tip"), confirmLatestDialog());
        assertEquals(FIELD_4G, trafficPage(activity));
    }

    /** The SDK's answer to the play of the live view's window: refused with code. */
    private static void refusePlay(MonitorActivity activity, int code) {
        Message refused = Message.obtain();
        refused.what = 5501;
        refused.arg1 = code;
        MsgContent content = new MsgContent();
        content.str = activity.channelViews[0].getDeviceId();
        activity.channelViews[0].OnFunSDKResult(refused, content);
        idle();
    }

    /** Confirms the dialog shown last and gives its message. */
    private static String confirmLatestDialog() {
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(tip).getMessage().toString();
    }

    /** The device of the 4G traffic page started last. */
    private static String trafficPage(MonitorActivity activity) {
        Intent page = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            page = next;
        }
        assertEquals("net.cellular", page.getStringExtra("goodsType"));
        return page.getStringExtra("devId");
    }
}
