package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.mobile.base.BaseActivity;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.AddDevByInputActivity;
import com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SearchDevActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.video_call.VideoCallActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAiAlarmSettingActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.fragment.device.SystemFunctionManager;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.common.MaskUtils;
import app.lanrevex.BaseConfigPanel;
import app.devicelist2.ChannelStateProvider;
import device.DeviceTypeUtils;

/** The jobs that need a simulated device of their kind, reached as a user reaches them with the device added by its serial. */
@RunWith(RobolectricTestRunner.class)
public class SimulatedDevicesJobsTest {
    static final String DOORBELL = "4d2c8e6a0b1f3957";
    static final String DOOR_LOCK = "6e1a9c3f5b7d0824";
    static final String SHOP_NVR = "2b9f64e1d07ac385";
    static final String NURSERY = "c83f1e5a7b2d9046";
    static final String CABIN = "f26b8d1e4c7a0359";
    static final String OFFICE = "d1f4a7c02e5b8936";
    static final String GARDEN = "5c1e9b07a2d4f318";
    static final String PORCH_LIGHT = "0c7e2a4f6b8d1935";
    static final String YARD = "3a6c9e2f71b0d548";

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The main screen's device list of a new account that added sn by its serial. */
    static DeviceFragment listWith(String sn) {
        SignedIn.logIn("13900000301");
        BaseActivity.clearBaseStates(); // a new process: no screen was opened on another device before
        DeviceTypeUtils.context = RuntimeEnvironment.getApplication(); // as the app's start sets it
        SignedIn.addDevice(sn, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment devices = SignedIn.homeList(main);
        return devices;
    }

    /** Taps the first row and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T openFirstRow(DeviceFragment devices) {
        devices.onValuesChanged(1, 0, 0);
        idle();
        Intent next = shadowOf(devices.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        T screen = Robolectric.buildActivity((Class<T>) classOf(next), next).setup().get();
        for (int i = 0; i < 5; i++) {
            idle();
        }
        return screen;
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent next(android.app.Activity screen, View view) {
        view.performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The sleeping doorbell is woken by a tap on its row; live view opens, its settings hub shows the road lamp, AOV mode and advanced rows, and its video call reaches the call cloud. */
    @Test
    public void doorbellWakesIntoLiveViewSettingsAndACall() throws Exception {
        assertTrue(SdkModel.get().device(DOORBELL).asleep);
        MonitorActivity live = openFirstRow(listWith(DOORBELL));
        assertEquals(DOORBELL, live.getIntent().getStringArrayExtra("devIds")[0]);
        assertTrue(!SdkModel.get().device(DOORBELL).asleep);

        Intent hub = next(live, live.findViewById(R.id.iv_monitor_title_bar_set));
        assertEquals(IDRMainSetActivity.class.getName(), hub.getComponent().getClassName());
        IDRMainSetActivity settings = Robolectric.buildActivity(IDRMainSetActivity.class, hub).setup().get();
        for (int i = 0; i < 10 && settings.aovWorkModeItem.getVisibility() != View.VISIBLE; i++) {
            idle(); // until the woken doorbell's abilities are read
        }
        assertEquals(View.VISIBLE, settings.roadLampSetItem.getVisibility());
        assertEquals(View.VISIBLE, settings.aovWorkModeItem.getVisibility());
        assertEquals(View.VISIBLE, settings.advanceSetItem.getVisibility());
        for (View row : new View[]{settings.intervalManagerItem, settings.noDisturbItem, settings.keyManagerItem, settings.workModeItem}) {
            assertEquals(View.VISIBLE, row.getVisibility());
        }
        KeyManagerActivity keys = Robolectric.buildActivity(KeyManagerActivity.class, next(settings, settings.keyManagerItem)).setup().get();
        idle();
        assertEquals(1, keys.longPressItems[3].getSwitchState()); // the doorbell's long press opens its access point

        Intent call = next(live, live.bottomFragment.videoCallItem);
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        VideoCallServer.start(8093);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            Robolectric.buildActivity(VideoCallActivity.class, call).setup();
            SignedIn.await(() -> VideoCallServer.tokens.containsValue(DOORBELL));
            assertTrue(VideoCallServer.tokens.containsValue(DOORBELL));
        } finally {
            VideoCallServer.stop();
        }
    }

    /** The door lock's live view unlocks it from its lock panel, and its settings open the lock's own. */
    @Test
    public void doorLockUnlocksFromLiveViewAndOpensItsSettings() {
        MonitorActivity live = openFirstRow(listWith(DOOR_LOCK));
        DoorLockFragment panel = (DoorLockFragment) live.getSupportFragmentManager().findFragmentByTag(DoorLockFragment.class.getName());
        ((ViewGroup) panel.getView()).getChildAt(1).performClick();
        idle();
        DoorlockUnlockDialog unlock = (DoorlockUnlockDialog) panel.getChildFragmentManager().findFragmentByTag(DoorlockUnlockDialog.class.getName());
        unlock.passwordView.setPassword("246810");
        unlock.sureButton.performClick();
        idle();
        assertEquals("Unlock_Succeed", ShadowToast.getTextOfLatestToast());
        Intent settings = next(live, live.topTitleBar.getRightBtn());
        assertEquals(DoorLockMainSetActivity.class.getName(), settings.getComponent().getClassName());
        DoorLockMainSetActivity lockSettings = Robolectric.buildActivity(DoorLockMainSetActivity.class, settings).setup().get();
        ListView pages = lockSettings.findViewById(R.id.devset_page_list);
        pages.performItemClick(null, 0, 0);
        BasicSetActivity basic = Robolectric.buildActivity(BasicSetActivity.class, shadowOf(lockSettings).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 5; i++) {
            idle();
        }
        assertTrue(basic.sleepTimeItem.isEnabled());
        assertEquals(0xFF212121, ((TextView) basic.sleepTimeItem.getChildAt(0)).getCurrentTextColor()); // the enabled row's title is dark
        assertEquals("Save", ((com.ui.controls.XTitleBar) basic.findViewById(R.id.dev_set_title)).getRightBtn().getContentDescription());
        assertEquals(1, basic.sleepSpinner.getSelectedItemPosition()); // the lock sleeps after 30 s
    }

    /** A camera reached through the relay only, still on its empty factory password, asks once in live view for a password of its own; given one, it keeps it and plays. */
    @Test
    public void relayCameraAsksForAPasswordInLiveView() {
        MonitorActivity live = openFirstRow(listWith(CABIN));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(FunSDK.TS("modify_dev_pwd"), shadowOf(ask).getTitle().toString());
        int asked = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            asked += d.isShowing() ? 1 : 0;
        }
        assertEquals(1, asked); // once, not again on each play answer
        ViewGroup fields = (ViewGroup) ((EditText) ask.getCurrentFocus()).getParent(); // a good password, twice: the camera keeps it and plays
        ((EditText) fields.getChildAt(0)).setText("Cb7x2q9Z");
        ((EditText) fields.getChildAt(1)).setText("Cb7x2q9Z");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(FunSDK.DevMD5Encrypt("Cb7x2q9Z").toLowerCase(Locale.ROOT), SdkModel.get().device(CABIN).pwdMd5);
        assertTrue(live.channelViews[0].isPlaying());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing()); // neither asked again nor busy
        }
    }

    /** The recorder's row opens its four channels, which it composes in one window; the page picked in the split popup is sent to it. */
    @Test
    public void recorderComposesItsChannels() {
        SignalInfoManager.getInstance().release();
        SystemFunctionManager.getInstance().release();
        ChannelStateProvider.getInstance().release();
        DeviceFragment devices = listWith(SHOP_NVR);
        SignedIn.pull(devices); // a pull after the list learnt the recorder's channels
        idle();
        WbsMonitorActivity monitor = openFirstRow(devices);
        assertEquals(4, monitor.getIntent().getIntArrayExtra("devChnIds").length);
        SignedIn.await(() -> monitor.splitMode); // its channels play on open, and the recorder composes them
        assertEquals(1, monitor.windows.length);
        monitor.findViewById(R.id.bc_monitor_split).performClick();
        idle();
        GridView pages = monitor.controlsPopup.getContentView().findViewById(R.id.gv_split_wnd);
        pages.performItemClick(null, 0, 0);
        idle();
        assertEquals("[0,1,2,3]", ((JSONObject) SdkModel.get().config(SdkModel.get().device(SHOP_NVR), "OPMultiChannelSplit")).getString("splitChannel"));
    }

    /** Cloud playback of a day plays the clip that the camera's first alarm of the day left in the cloud. */
    @Test
    public void cloudPlaybackPlaysADaysClip() {
        String frontDoor = "8d3f2a91c4e7b650"; // alarms at the start of its recordings: 08:00, 12:30 and 18:05
        SignedIn.logIn("13900000303");
        SignedIn.addDevice(frontDoor, "");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackActivity.class)
                .putExtra("year", yesterday.get(Calendar.YEAR)).putExtra("month", yesterday.get(Calendar.MONTH))
                .putExtra("day", yesterday.get(Calendar.DAY_OF_MONTH)).putExtra("devId", frontDoor).putExtra("chnId", 0);
        CloudPlayBackActivity cloud = Robolectric.buildActivity(CloudPlayBackActivity.class, intent).setup().get();
        idle();
        assertTrue(cloud.player.isPlaying());
        assertEquals(8 * 3600, cloud.player.playProgress);
    }

    /** The settings of a camera with car, pet, cry and bird detection open the smart-alarm hub. */
    @Test
    public void smartAlarmHubOpensFromSettings() {
        SignedIn.logIn("13900000304");
        SignedIn.addDevice(NURSERY, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", NURSERY);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        idle();
        Intent smart = next(settings, settings.findViewById(R.id.dync_alarm));
        assertEquals(DevSmartAlarmSetActivity.class.getName(), smart.getComponent().getClassName());
        DevSmartAlarmSetActivity hub = Robolectric.buildActivity(DevSmartAlarmSetActivity.class, smart).setup().get();
        idle();
        assertTrue(!hub.isFinishing());
        assertEquals(FunSDK.TS("close"), hub.cryDetectItem.getRightText());
        assertEquals(View.VISIBLE, ((ViewGroup) hub.cryDetectItem.getChildAt(1)).getChildAt(0).getVisibility()); // its icon, as the other rows'
        Intent cry = next(hub, hub.cryDetectItem);
        DevAiAlarmSettingActivity cryPage = Robolectric.buildActivity(DevAiAlarmSettingActivity.class, cry).setup().get();
        idle();
        assertTrue(!cryPage.isFinishing());
    }

    /** A PTZ camera that tracks what it detects shows the track row in its live view, with its config's switch. */
    @Test
    public void trackingCameraShowsItsTrackRowInLiveView() {
        MonitorActivity live = openFirstRow(listWith(YARD));
        assertEquals(View.VISIBLE, live.bottomFragment.detectTrackItem.getVisibility());
        assertEquals(0, live.bottomFragment.detectTrackItem.getSwitchState());
        assertEquals(View.GONE, live.bottomControlLayout.getVisibility()); // the full-screen tool bar keeps off the video
    }

    /** The light button of a camera's live view opens the light panel with its intelligent alert and the ringtone its alert config names, from the camera's own lists. */
    @Test
    public void lightPanelShowsTheAlertRingtone() {
        MonitorActivity live = openFirstRow(listWith("8d3f2a91c4e7b650"));
        live.findViewById(R.id.monitor_light_scr).performClick();
        idle();
        BaseConfigPanel panel = (BaseConfigPanel) live.channelViews[0].getLightController();
        assertEquals(View.VISIBLE, panel.smartAlarmRing.getVisibility());
        assertEquals(panel.voiceTips.get(0).getVoiceText(), panel.smartAlarmRing.getRightText());
        assertEquals(70, panel.volumeConfig.getLeftVolume());
    }

    /** About shows the device's clock, which runs in its own zone until a time sync from About sets it to the phone's time, which it keeps. */
    @Test
    public void aboutShowsTheDeviceClockAndSyncsItToThePhone() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // the phone eight hours east of the camera's zone (UTC)
        try {
            SignedIn.logIn("13900000309");
            SignedIn.addDevice(GARDEN, "garden123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", GARDEN);
            DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
            idle();
            Intent about = next(settings, settings.findViewById(R.id.general));
            DevAboutSettingActivity page = Robolectric.buildActivity(DevAboutSettingActivity.class, about).setup().get();
            idle();
            assertEquals(-8 * 3600, secondsFromPhone(page));

            page.findViewById(R.id.auto_synctime).performClick();
            idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("Time_Syn_Success", ShadowToast.getTextOfLatestToast());
            DevAboutSettingActivity again = Robolectric.buildActivity(DevAboutSettingActivity.class, about).setup().get();
            idle();
            assertEquals(0, secondsFromPhone(again));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** How far the About page's device time is from the phone's, in seconds, to the nearest minute. */
    private static long secondsFromPhone(DevAboutSettingActivity page) throws ParseException {
        String shown = ((TextView) page.findViewById(R.id.auto_synctime)).getText().toString();
        long diff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(shown).getTime() - System.currentTimeMillis();
        return Math.round(diff / 60000.0) * 60;
    }

    /** The About page of a camera logged in by token shows its own (non-admin) user, masked. */
    @Test
    public void tokenCameraShowsItsUserInAbout() {
        SignedIn.logIn("13900000307");
        SignedIn.addDevice(OFFICE, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", OFFICE);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        idle();
        Intent about = next(settings, settings.findViewById(R.id.general));
        DevAboutSettingActivity page = Robolectric.buildActivity(DevAboutSettingActivity.class, about).setup().get();
        idle();
        ListSelectItem user = page.findViewById(R.id.about_user);
        assertEquals(MaskUtils.maskMiddle("keeper"), user.getRightText());
    }

    /** The bullet_ camera picked in the LAN search is added; it is on another Wi-Fi than the phone, so the Wi-Fi settings dialog opens and sends it the phone's. */
    @Test
    public void bulletCameraOnAnotherWifiOpensItsWifiSettings() {
        SignedIn.logIn("13900000308");
        WifiManager phoneWifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        phoneWifi.setWifiEnabled(true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("OfficeNet");
        shadowOf(phoneWifi).setConnectionInfo(office);
        android.net.wifi.ScanResult officeNet = new android.net.wifi.ScanResult();
        officeNet.SSID = "OfficeNet";
        officeNet.frequency = 2437;
        officeNet.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(phoneWifi).setScanResults(java.util.List.of(officeNet));
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class).setup().get();
        idle();
        ListView found = search.findViewById(R.id.search_dev_list);
        found.performItemClick(null, 2, 2); // bullet_carport
        idle();
        assertEquals("bullet_carport", FunSDK.SysGetDevInfoByField("a9c1e3f5072b4d68", "devName"));
        Dialog wifiSettings = ShadowDialog.getLatestDialog();
        assertTrue(wifiSettings.isShowing());
        assertNotNull(wifiSettings.findViewById(R.id.wifi_config));
        assertTrue(!search.isFinishing());
        ((EditText) wifiSettings.findViewById(R.id.wifi_psd)).setText("office-pass");
        wifiSettings.findViewById(R.id.wifi_config).performClick(); // sent onto the phone's Wi-Fi: kept under the camera's own key names
        idle();
        JSONObject wifi = (JSONObject) SdkModel.get().config(SdkModel.get().device("a9c1e3f5072b4d68"), "NetWork.Wifi");
        assertEquals("OfficeNet", wifi.getString("SSID"));
        assertEquals("office-pass", wifi.getString("Keys"));
        assertTrue(!wifi.containsKey("ssid") && !wifi.containsKey("keys"));
    }

    /** A camera is added by its address with its login; a wrong password is refused. */
    @Test
    public void cameraAddedByAddressWithItsLogin() {
        SignedIn.logIn("13900000305");
        AddDevByInputActivity add = Robolectric.buildActivity(AddDevByInputActivity.class).setup().get();
        add.findViewById(R.id.btn_switch_ip).performClick();
        ((EditText) add.findViewById(R.id.et_add_dev_name)).setText("Garden");
        ((EditText) add.findViewById(R.id.et_add_dev_sn)).setText("192.168.1.25"); // no camera answers there: refused
        add.findViewById(R.id.btn_add_dev_confirm).performClick();
        idle();
        assertEquals("", FunSDK.SysGetDevInfoByField("192.168.1.25:34567", "devName"));
        assertTrue(!loading.LoadingDialog.isShowing() && !add.isFinishing());
        assertEquals(0, com.mobile.main.DataCenter.getInstance().getDeviceList().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) add.findViewById(R.id.et_add_dev_sn)).setText("garden.home.arpa");
        ((EditText) add.findViewById(R.id.et_add_dev_user)).setText("admin");
        ((EditText) add.findViewById(R.id.et_add_dev_password)).setText("garden1234");
        add.findViewById(R.id.btn_add_dev_confirm).performClick();
        idle();
        assertEquals("", FunSDK.SysGetDevInfoByField("garden.home.arpa:34567", "devName"));

        ((EditText) add.findViewById(R.id.et_add_dev_password)).setText("garden123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        add.findViewById(R.id.btn_add_dev_confirm).performClick();
        idle();
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden", FunSDK.SysGetDevInfoByField("garden.home.arpa:34567", "devName"));
    }

    /** The add hub finds a camera over Bluetooth; given the Wi-Fi it joins it and is added. */
    @Test
    public void bluetoothCameraJoinsTheWifiAndIsAdded() {
        SignedIn.logIn("13900000306");
        for (String onLan : new String[]{"8d3f2a91c4e7b650", GARDEN, "a9c1e3f5072b4d68"}) { // the LAN's cameras are in the list already
            SignedIn.addDevice(onLan, "");
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiManager phoneWifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        phoneWifi.setWifiEnabled(true);
        shadowOf(phoneWifi).setScanResults(new ArrayList<>());
        AddDeviceWithWifiBaseStationActivity hub = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class).setup().get();
        RecyclerView found = hub.findViewById(R.id.find_dev_recycler);
        SignedIn.await(() -> found.getAdapter().getItemCount() == 1);
        Intent route = next(hub, hub.findViewById(R.id.iv_add_dev));
        RouteSettingActivity wifi = Robolectric.buildActivity(RouteSettingActivity.class, route).setup().get();
        wifi.ssidEdit.setText("HomeNet");
        wifi.pwdEdit.setText("home-pass-1");
        Intent provision = next(wifi, wifi.findViewById(R.id.step_next));
        assertEquals(AddDeviceByBlueToothActivity.class.getName(), provision.getComponent().getClassName());
        Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, provision).setup();
        SignedIn.await(() -> !FunSDK.SysGetDevInfoByField(PORCH_LIGHT, "devName").isEmpty());
        assertEquals("HomeNet", ((JSONObject) SdkModel.get().config(SdkModel.get().device(PORCH_LIGHT), "NetWork.Wifi")).getString("SSID"));
        assertTrue(FunSDK.SysGetDevInfoByField(PORCH_LIGHT, "devName").length() > 0);
    }

    /** The main screen of a new account (no devices yet), with Bluetooth on, offers the Bluetooth camera near the phone. */
    @Test
    public void newAccountsMainScreenOffersTheBluetoothCameraNear() {
        SignedIn.logIn("13900000308");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceFragment.firstLoad = true; // the first main screen of the process
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().getFragments().get(0);
        SignedIn.await(() -> !devices.devicePojoList.isEmpty());
        idle();
        assertEquals(SdkBle.cameras().get(0), devices.devicePojoList.get(0).getMac());
        assertTrue(!main.isFinishing());
    }
}
