package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.aov.AovBatteryManagerActivity;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The doorbell settings' do-not-disturb, key, work mode, battery and audio-video pages, opened from their rows of IDRMainSetActivity. */
@RunWith(RobolectricTestRunner.class)
public class IDRDoorbellPagesTest {
    private static final String SN = "8d3f2a91c4e7b650";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
    }

    /** Gives the simulated device a config document, as a doorbell with that feature holds it. */
    private static void set(String name, String json) {
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), SN, name, "{\"Name\":\"" + name + "\",\"" + name + "\":" + json + "}", -1, 8000, 0);
        idle();
    }

    /** The device's stored document of a config, as the SDK answers a read. */
    private static JSONObject stored(String name) {
        return JSON.parseObject(config(name)).getJSONObject(name);
    }

    private static String config(String name) {
        String[] doc = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8).replace(" ", "");
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, SN, name, 1024, -1, 8000, 0);
        idle();
        return doc[0];
    }

    /** Opens the doorbell settings of a device with this ability, taps its row and opens the page it starts. */
    private static <T extends Activity> T openFromRow(String ability, int row, Class<T> page) {
        set("SystemFunction", "{\"OtherFunction\":{\"" + ability + "\":true,\"SupportNotifyLight\":true}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", SN);
        IDRMainSetActivity settings = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();
        assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        settings.findViewById(row).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, started).setup().get();
        idle();
        return activity;
    }

    private static void save(Activity activity, int title) {
        ((XTitleBar) activity.findViewById(title)).getRightBtn().performClick();
        idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** The do-not-disturb page shows the device's switches and time range and saves a changed switch. */
    @Test
    public void noDisturbLoadsAndSavesTheSwitches() {
        set("Consumer.NoDisturbing", "{\"enableDnd\":true,\"messageDnd\":false,\"startTime\":\"22:00\",\"endTime\":\"07:00\"}");
        NoDisturbActivity page = openFromRow("SupportNoDisturbing", R.id.no_disturb, NoDisturbActivity.class);
        assertEquals(1, page.enableItem.getSwitchState());
        assertEquals("22:00-07:00", page.timeItem.getRightText());
        assertEquals(View.VISIBLE, page.notifyLightItem.getVisibility());
        assertEquals(View.GONE, page.ringItem.getVisibility());

        page.messageItem.performClick();
        save(page, R.id.no_disturb_title);
        JSONObject saved = stored("Consumer.NoDisturbing");
        assertTrue(saved.getBooleanValue("messageDnd"));
        assertTrue(saved.getBooleanValue("enableDnd"));
        assertEquals("22:00", saved.getString("startTime"));
    }

    /** A do-not-disturb save that the device refuses (the phone keeps a wrong password for it) does not block the next save. */
    @Test
    public void noDisturbSavesAgainAfterAFailedSave() {
        set("Consumer.NoDisturbing", "{\"enableDnd\":true,\"messageDnd\":false,\"startTime\":\"22:00\",\"endTime\":\"07:00\"}");
        NoDisturbActivity page = openFromRow("SupportNoDisturbing", R.id.no_disturb, NoDisturbActivity.class);
        FunSDK.DevSetLocalPwd(SN, "admin", "wrong");
        page.messageItem.performClick();
        ((XTitleBar) page.findViewById(R.id.no_disturb_title)).getRightBtn().performClick();
        idle();
        assertFalse(page.isFinishing());

        FunSDK.DevSetLocalPwd(SN, "admin", "");
        save(page, R.id.no_disturb_title);
        assertTrue(stored("Consumer.NoDisturbing").getBooleanValue("messageDnd"));
    }

    /** The key page shows the short- and long-press actions and saves a changed one. */
    @Test
    public void keyManagerLoadsAndSavesThePressActions() {
        set("Consumer.KeySwitchManager", "{\"shortPress\":{\"enable\":true,\"snapEnable\":true},\"longPress\":{\"enable\":false,\"apEnable\":true}}");
        KeyManagerActivity page = openFromRow("SupportKeySwitchManager", R.id.key_mananger, KeyManagerActivity.class);
        assertEquals(1, page.shortPressItem.getSwitchState());
        assertEquals(1, page.shortPressItems[2].getSwitchState());
        assertEquals(0, page.longPressItem.getSwitchState());
        assertEquals(1, page.longPressItems[3].getSwitchState());

        page.longPressItem.performClick();
        save(page, R.id.key_manager_title);
        JSONObject longPress = stored("Consumer.KeySwitchManager").getJSONObject("longPress");
        assertTrue(longPress.getBooleanValue("enable"));
        assertTrue(longPress.getBooleanValue("apEnable"));
    }

    /** The work mode page marks the device's mode and sends the one tapped. */
    @Test
    public void workModeMarksAndChangesTheMode() {
        set("LPDev.WorkMode", "{\"ModeType\":1}");
        WorkModeActivity page = openFromRow("SupportLPWorkModeSwitch", R.id.work_mode, WorkModeActivity.class);
        assertEquals(1, ((ListSelectItem) page.findViewById(R.id.work_mode_smart_power)).getRightValue());
        assertEquals(0, page.superPowerItem.getRightValue());

        page.superPowerItem.performClick();
        idle();
        assertEquals(1, page.superPowerItem.getRightValue());
        assertEquals(0, page.smartPowerItem.getRightValue());
        assertEquals(0, stored("LPDev.WorkMode").getIntValue("ModeType")); // under the device's own key names
        assertTrue(!stored("LPDev.WorkMode").containsKey("modeType"));
    }

    /** The battery manager page shows the forced shut-down mode and charging switches and saves a changed one. */
    @Test
    public void batteryManagerLoadsAndSavesTheShutDownSwitches() {
        set("Consumer.ForceShutDownMode", "{\"Enable\":false}");
        set("Consumer.ChargeNoShutdown", "{\"Enable\":true}");
        AovBatteryManagerActivity page = openFromRow("BatteryManager", R.id.lis_battery_manager, AovBatteryManagerActivity.class);
        assertEquals(0, page.forceShutDownItem.getSwitchState());
        assertEquals(1, page.chargeNoShutdownItem.getSwitchState());

        page.forceShutDownItem.performClick();
        save(page, R.id.battery_manager_title);
        assertTrue(stored("Consumer.ForceShutDownMode").getBooleanValue("Enable"));
        assertTrue(stored("Consumer.ChargeNoShutdown").getBooleanValue("Enable"));
    }

    /** The battery work mode page shows the Wi-Fi wake-up type and capture priority and saves a changed one. */
    @Test
    public void batteryWorkModeLoadsAndSavesWakeUpAndPriority() {
        set("NetWork.WifiWakeupType", "{\"Type\":0}");
        set("WorkMode.CapturePriority", "{\"Priority\":1}");
        BatteryWorkModeActivity page = openFromRow("SupportLPWorkModeSwitchV2", R.id.lis_battery_work_mode, BatteryWorkModeActivity.class);
        assertEquals("TR_Normal_Wakeup", page.wifiWakeupItem.getRightText());
        assertEquals("TR_Picture_Priority", page.capturePriorityItem.getRightText());

        page.wifiWakeupItem.performClick();
        assertEquals("TR_Fast_Wakeup", page.wifiWakeupItem.getRightText());
        save(page, R.id.battery_work_mode_title);
        assertEquals(1, stored("NetWork.WifiWakeupType").getIntValue("Type"));
        assertEquals(1, stored("WorkMode.CapturePriority").getIntValue("Priority"));
    }

    /** The audio and video page shows whether the device sends video and saves the switch. */
    @Test
    public void audioAndVideoLoadsAndSavesTheVideoSwitch() {
        set("NetWork.SetEnableVideo", "{\"Enable\":true}");
        AudioAndVideoActivity page = openFromRow("SupportVideoTalkV2", R.id.lsi_voice_video_set, AudioAndVideoActivity.class);
        assertEquals(1, page.enableVideoItem.getSwitchState());

        page.enableVideoItem.performClick();
        save(page, R.id.audio_video_title);
        assertFalse(stored("NetWork.SetEnableVideo").getBooleanValue("Enable"));
    }
}
