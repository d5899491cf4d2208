package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.app.fxw.Screenshots;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.fragment.device.SystemFunctionManager;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import ability.AbilityManager;
import app.devicelist2.ChannelStateProvider;
import app.preview.RealPlayPresenter;
import convert.ByteConverter;
import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {
    static final String SHOP_NVR = "2b9f64e1d07ac385";
    static final String BASE_STATION = "6c4a8e2d0f1b3957";
    static final String FOUR_G = "NetServerFunction/Net4GSignalLevel";
    static final String MANUAL_ALERT = "AlarmFunction/ManuIntellAlertAlarm";

    static WbsMonitorActivity start() {
        return start(ChannelStateProvider.STATE_ONLINE);
    }

    /**
     * Starts the monitor on the NVR's four channels (all in state) as the alarm page's turnToMonitor
     * does, the NVR having the SystemFunction abilities ("Group/Name"). One with
     * NetServerFunction/Net4GSignalLevel sets its channels up once a window plays and its 4G signal
     * is read; with EncodeFunction/MultiChannel it then shows them in one split window.
     */
    static WbsMonitorActivity start(int state, String... abilities) {
        return open(4, 0, state, abilities).get();
    }

    /** The same on the NVR's first channels (all in state), opened on channel chnId (counted from 0). */
    static ActivityController<WbsMonitorActivity> open(int channels, int chnId, int state, String... abilities) {
        SimulatedDevices.logIn();
        SignalInfoManager.getInstance().release();
        SystemFunctionManager.getInstance().release();
        ChannelStateProvider.getInstance().release();
        SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
        names.nChnCount = channels;
        SignedIn.addDevice(SHOP_NVR, "").setChannel(names);
        DataCenter.getInstance().getDeviceByMac(SHOP_NVR).isOnline = true;
        DataCenter.getInstance().setDeviceId(SHOP_NVR);
        JSONObject function = new JSONObject();
        for (String ability : abilities) {
            String[] path = ability.split("/");
            function.computeIfAbsent(path[0], group -> new JSONObject());
            function.getJSONObject(path[0]).put(path[1], true);
        }
        FunSDK.DevSetConfigByJson(0, SHOP_NVR, "SystemFunction", HandleConfigData.getSendData("SystemFunction", function), -1, 8000, 0);
        if (Arrays.asList(abilities).contains(MANUAL_ALERT)) { // the manual alert lasts 30 s
            JSONObject alert = new JSONObject();
            alert.put("Duration", 30);
            FunSDK.DevSetConfigByJson(0, SHOP_NVR, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", alert), -1, 8000, 0);
        }
        JSONObject signal = new JSONObject();
        signal.put("signalLevel", 3);
        FunSDK.DevCmdGeneral(0, SHOP_NVR, 1020, "4GInfo", 0, 8000, HandleConfigData.getSendData("4GInfo", signal).getBytes(), 0, 0);
        String[] devIds = new String[channels];
        Arrays.fill(devIds, SHOP_NVR);
        int[] chnIds = new int[channels];
        Arrays.setAll(chnIds, chn -> chn);
        int[] states = new int[channels];
        Arrays.fill(states, state);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devIds", devIds)
                .putExtra("devTypes", new int[channels])
                .putExtra("devChnIds", chnIds)
                .putExtra("devChnStates", states)
                .putExtra("chnId", chnId);
        ActivityController<WbsMonitorActivity> monitor = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
        idleFor(1);
        return monitor;
    }

    /** Lets the main looper's clock run on, as on a phone. */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The monitor as the signed-in account's Shop NVR row opens it once the device list has loaded. */
    static WbsMonitorActivity fromTheRow() {
        return openFromTheRow().get();
    }

    static ActivityController<WbsMonitorActivity> openFromTheRow() {
        return openFromTheRow(SHOP_NVR);
    }

    /** The monitor as the signed-in account's row of the recorder sn opens it once the device list has loaded. */
    static ActivityController<WbsMonitorActivity> openFromTheRow(String sn) {
        SignedIn.logIn("13900000034");
        ChannelStateProvider.getInstance().release();
        SystemFunctionManager.getInstance().release(); // an earlier monitor's recorder abilities are not the row's
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceFragment devices = SignedIn.homeList(main);
        SignedIn.addDevice(sn, "");
        SignedIn.pull(devices);
        idleFor(2);
        devices.onValuesChanged(1, devices.deviceListManager.indexOfDevice(sn), 0);
        idleFor(1);
        ActivityController<WbsMonitorActivity> monitor = Robolectric.buildActivity(WbsMonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idleFor(3);
        return monitor;
    }

    /**
     * From the row, with the clock running, the recorder composes its channels into one window
     * that plays; snapshot, record, sound and talk work on it, the manual alarm and low light
     * buttons show and act, a PTZ arrow moves the camera and its release stops it, and the settings
     * icon opens the settings, whose rows carry the channel names.
     */
    @Test
    public void composedMonitorFromTheRowWorks() {
        WbsMonitorActivity activity = fromTheRow();
        assertTrue(activity.splitMode);
        assertEquals(1, activity.windows.length);
        RealPlayPresenter window = activity.windows[0];
        assertTrue(window.isPlaying());
        activity.findViewById(R.id.monitor_voice).performClick();
        idleFor(1);
        assertTrue(window.isSoundOn());
        activity.findViewById(R.id.monitor_capture).performClick();
        idleFor(2);
        assertTrue(new File(activity.lastSnapshotName).isFile());
        activity.findViewById(R.id.monitor_montage).performClick();
        idleFor(1);
        assertTrue(window.isRecording());
        SignedIn.await(window::hasRecordedEnough); // a clip lasts at least four seconds (the recording timer's own clock)
        activity.findViewById(R.id.monitor_montage).performClick();
        idleFor(1);
        assertTrue(new File(activity.recordFilePath).isFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = ((ButtonCheck) activity.findViewById(R.id.monitor_talk_scr)).getLayout();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(1);
        assertTrue(window.isTalking());

        View alarm = activity.findViewById(R.id.monitor_manual_scr);
        View lowLight = activity.findViewById(R.id.low_lux);
        assertTrue(alarm.isShown());
        assertTrue(lowLight.isShown());
        alarm.performClick();
        idleFor(1);
        assertEquals("0x1", kept("OPRemoteCtrl").getString("msg"));
        lowLight.performClick();
        idleFor(1);
        assertEquals(1, kept("Camera.ParamEx", 0).getIntValue("LowLuxMode"));
        assertEquals(16, kept("Camera.ParamEx", 0).getIntValue("LightRestrainLevel")); // the rest of the recorder's settings stay

        activity.findViewById(R.id.monitor_ptz).performClick();
        idleFor(1);
        View pad = activity.bottomFragment.ptzControl;
        pad.layout(0, 0, 300, 300);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0));
        idleFor(1);
        assertEquals("{\"Speed\":4,\"Command\":0,\"Stop\":0}", kept("OPPTZControl", 0).toJSONString());
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 10, 0));
        idleFor(1);
        assertEquals(1, kept("OPPTZControl", 0).getIntValue("Stop"));

        activity.findViewById(R.id.iv_monitor_title_bar_set).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WbsDevSettingActivity.class.getName(), next.getComponent().getClassName());
        WbsDevSettingActivity settings = Robolectric.buildActivity(WbsDevSettingActivity.class, next).setup().get();
        ViewGroup rows = settings.findViewById(R.id.ll_chn_list);
        assertEquals("Till", ((com.ui.controls.ListSelectItem) rows.getChildAt(1)).getTitleView().getText().toString());
        rows.getChildAt(1).performClick();
        WbsChannelSettingActivity channel = Robolectric.buildActivity(WbsChannelSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        idleFor(1);
        assertEquals("Till", ((com.ui.controls.ListSelectItem) channel.findViewById(R.id.lsi_chn_name)).getRightText());
    }

    /** A base station's monitor shows its scene button beside the settings icon; a tap opens the scene page. */
    @Test
    public void sceneButtonOpensTheScenePage() {
        WbsMonitorActivity activity = openFromTheRow(BASE_STATION).get();
        ImageView scene = activity.titleBar.getSecondRightBtn();
        assertTrue(scene.isShown() && scene.getDrawable() != null && scene.getWidth() > 0);
        scene.performClick();
        assertEquals(IOTSceneSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * From the row, the full-screen button turns the portrait monitor to landscape and lays it
     * out full screen; a tap on the video brings in the full-screen bar, whose button turns it back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullScreenButtonGoesFullScreenAndBack() throws IOException {
        ActivityController<WbsMonitorActivity> monitor = openFromTheRow();
        monitor.get().findViewById(R.id.bc_monitor_full).performClick();
        idleFor(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, monitor.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        monitor.configurationChange();
        idleFor(2);
        WbsMonitorActivity activity = monitor.get();
        assertTrue(activity.busy);
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        View video = activity.multiWinLayout;
        video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 20, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        idleFor(1);
        assertTrue(activity.controlsLayoutScr.isShown());
        Screenshots.save(activity.getWindow().getDecorView(), "wbs-monitor-full.png");
        activity.findViewById(R.id.bc_monitor_full_src).performClick();
        idleFor(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        monitor.configurationChange();
        idleFor(2);
        assertFalse(monitor.get().busy);
        for (int tap = 0; tap < 2; tap++) { // two taps on the video leave the portrait screen as it is
            video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 20, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
            idleFor(6);
        }
        assertTrue(monitor.get().titleBar.isShown());
        assertTrue(monitor.get().controlLayout.isShown());
        assertTrue(monitor.get().findViewById(R.id.rl_function_parent).isShown());
        assertTrue(activity.bottomLayout.isShown()); // the side bar
        assertFalse(activity.controlsLayoutScr.isShown());
        assertFalse(activity.secondTitleBar.isShown());
        Screenshots.save(monitor.get().getWindow().getDecorView(), "wbs-monitor-portrait.png");
        activity.findViewById(R.id.bc_monitor_full).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        monitor.configurationChange();
        idleFor(2);
        for (boolean shown : new boolean[]{true, false}) { // full screen again: taps show and hide its bars
            video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 20, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
            idleFor(1);
            assertEquals(shown, activity.controlsLayoutScr.isShown());
        }
    }

    /**
     * From the row, on the split popup's one window, a swipe left shows the next channel and a
     * swipe right the previous one (a short one, under 40 px, none), the recorder told each channel.
     */
    @Test
    public void oneWindowSwipeStepsOneChannel() {
        WbsMonitorActivity activity = fromTheRow();
        activity.findViewById(R.id.bc_monitor_split).performClick();
        idleFor(1);
        activity.oneWndView.performClick();
        idleFor(2);
        int[] dx = {-200, -200, 30, 200};
        int[] channel = {1, 2, 2, 1}; // the title counts from 1
        for (int i = 0; i < dx.length; i++) {
            swipe(activity.multiWinLayout, dx[i]);
            assertEquals("[" + channel[i] + "]", kept("OPMultiChannelSplit").getString("splitChannel"));
            assertTrue(activity.titleBar.getTitleText().endsWith(" " + (channel[i] + 1) + ")"));
        }
    }

    /** A finger moving dx across the middle of view v in five steps, then lifting; the clock runs on. */
    static void swipe(View v, int dx) {
        int x = (v.getWidth() - dx) / 2;
        int y = v.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        idleFor(2);
    }

    /** The NVR's four channels open in a four-window grid and play. */
    @Test
    public void nvrChannelsOpenInAFourWindowGrid() {
        WbsMonitorActivity activity = start();
        assertEquals(4, activity.splitCount);
        assertEquals(4, activity.windows.length);
        for (RealPlayPresenter window : activity.windows) {
            assertTrue(window.isPlaying());
        }
        TextView badge = (TextView) activity.windows[3].getCheckButton().getChildAt(1);
        assertEquals(FunSDK.TS("TR_Online"), badge.getText().toString());
        ViewGroup title = activity.findViewById(R.id.monitor_title);
        title.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        int clear = ((ViewGroup.MarginLayoutParams) title.getChildAt(1).getLayoutParams()).rightMargin; // the centred title's room ends short of the settings icon
        assertTrue(clear >= activity.findViewById(R.id.iv_monitor_title_bar_set).getMeasuredWidth());
    }

    /** Once a window plays and the 4G recorder is ready, the state of every channel is kept. */
    @Test
    public void everyChannelsStateIsKeptOnceReady() {
        WbsMonitorActivity activity = start(ChannelStateProvider.STATE_UNKNOWN, FOUR_G);
        int[] online = {4, 4, 4, 4};
        SignedIn.await(() -> Arrays.equals(online, activity.channelStatus));
        assertArrayEquals(online, activity.channelStatus);
    }

    /** A recorder that composes its channels shows them in one window; a page picked in the split popup is sent to it. */
    @Test
    public void recorderComposesThePickedChannels() {
        WbsMonitorActivity activity = start(ChannelStateProvider.STATE_ONLINE, FOUR_G, "EncodeFunction/MultiChannel");
        SignedIn.await(() -> activity.splitMode);
        assertEquals(1, activity.windows.length);
        activity.findViewById(R.id.bc_monitor_split).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView pages = activity.controlsPopup.getContentView().findViewById(R.id.gv_split_wnd);
        pages.performItemClick(null, 0, 0);
        assertEquals("[0,1,2,3]", kept("OPMultiChannelSplit").getString("splitChannel"));
    }

    /** The manual intelligent alarm is switched on at the recorder, and off again after its duration. */
    @Test
    public void manualAlarmRunsForItsDuration() {
        WbsMonitorActivity activity = start(ChannelStateProvider.STATE_ONLINE, FOUR_G, MANUAL_ALERT);
        SignedIn.await(() -> activity.alarmPopup != null);
        activity.findViewById(R.id.monitor_manual_scr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0x1", kept("OPRemoteCtrl").getString("msg"));
        assertEquals(1, activity.alarmButton.getBtnValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("0x0", kept("OPRemoteCtrl").getString("msg"));
        assertEquals(0, activity.alarmButton.getBtnValue());
    }

    /**
     * The bottom panel's cloud entry shows for a recorder whose cloud storage is paid and
     * running; an unpaid one hides it, and so does an expired one shared with this account (only
     * the owner may buy more).
     */
    @Test
    public void cloudEntryFollowsPaymentAndPermissions() throws ReflectiveOperationException {
        long now = System.currentTimeMillis() / 1000;
        assertEquals(View.GONE, cloudEntry(0, false));
        assertEquals(View.VISIBLE, cloudEntry(now + 86400, false));
        assertEquals(View.GONE, cloudEntry(now - 86400, true));
    }

    /** The cloud entry once the panel asked again for a recorder with cloud storage until expires (s; 0: unpaid). */
    @SuppressWarnings("unchecked")
    static int cloudEntry(long expires, boolean shared) throws ReflectiveOperationException {
        WbsMonitorActivity activity = start();
        if (shared) {
            OtherShareDevUserBean share = new OtherShareDevUserBean();
            share.devPermissions = "DP_ViewCloudVideo";
            DataCenter.getInstance().getDeviceByMac(SHOP_NVR).setOtherShareDevUserBean(share);
        }
        // the billing stand-in answers unpaid: a paid service is set here, as the service would report it
        Field kept = AbilityManager.class.getDeclaredField("abilities");
        kept.setAccessible(true);
        Map<String, SysDevAbilityInfoBean> abilities = (Map<String, SysDevAbilityInfoBean>) kept.get(AbilityManager.getInstance());
        abilities.clear();
        if (expires != 0) {
            SysDevAbilityInfoBean paid = new SysDevAbilityInfoBean(null, SHOP_NVR, 0);
            paid.parseJson("{\"xmc.css.vid.support\":true,\"xmc.css.vid.enable\":true,\"xmc.css.vid.normal\":true,"
                    + "\"xmc.css.vid.expirationtime\":" + expires + "}");
            abilities.put(SHOP_NVR, paid);
        }
        activity.bottomFragment.updateDevice(SHOP_NVR, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.bottomFragment.cloudPlaybackItem.getVisibility();
    }

    /** The command or config named cfg as the recorder keeps it from the last time it was sent. */
    static JSONObject kept(String cfg) {
        return kept(cfg, -1);
    }

    /** The same, of channel chn (-1: the recorder's own). */
    static JSONObject kept(String cfg, int chn) {
        String[] sent = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            sent[0] = ByteConverter.bytesToString(ex.pData);
            return 0;
        }), SHOP_NVR, cfg, 1024, chn, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return JSONObject.parseObject(sent[0]).getJSONObject(HandleConfigData.getFullName(cfg, chn));
    }

    /**
     * The selected window's controls: sound, snapshot, recording and press-to-talk work on
     * the playing channel; the settings icon opens the recorder's settings.
     */
    @Test
    public void playingWindowControls() {
        WbsMonitorActivity activity = start();
        RealPlayPresenter window = activity.windows[0];
        SignedIn.await(() -> window.getPlayHandleStatus() == 0);
        activity.findViewById(R.id.monitor_voice).performClick();
        assertTrue(window.isSoundOn());
        activity.findViewById(R.id.monitor_capture).performClick();
        SignedIn.await(() -> activity.lastSnapshotName != null);
        assertTrue(new File(activity.lastSnapshotName).isFile());
        activity.findViewById(R.id.monitor_montage).performClick();
        assertTrue(window.isRecording());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = ((ButtonCheck) activity.findViewById(R.id.monitor_talk_scr)).getLayout();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast().equals(FunSDK.TS("Open_Talk_Success")));
        assertTrue(window.isTalking());

        activity.findViewById(R.id.iv_monitor_title_bar_set).performClick();
        assertEquals(WbsDevSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Low light: the starlight button switches the recorder's low-light mode on and off again. */
    @Test
    public void lowLightSwitches() {
        WbsMonitorActivity activity = start(ChannelStateProvider.STATE_ONLINE, "OtherFunction/SupportLowLuxMode");
        View lowLight = activity.findViewById(R.id.low_lux);
        SignedIn.await(() -> activity.cameraParam != null);
        lowLight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, kept("Camera.ParamEx", 0).getIntValue("LowLuxMode"));
        lowLight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, kept("Camera.ParamEx", 0).getIntValue("LowLuxMode"));
    }

    /** The PTZ button opens the pad; holding its upper side turns the selected channel's camera up, letting go stops it. */
    @Test
    public void ptzButtonOpensThePad() {
        WbsMonitorActivity activity = start();
        SignedIn.await(() -> activity.windows[0].getPlayHandleStatus() == 0);
        activity.findViewById(R.id.monitor_ptz).performClick();
        View pad = activity.bottomFragment.ptzControl;
        assertTrue(pad.isShown());
        pad.layout(0, 0, 300, 300);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0));
        assertEquals("{\"Speed\":4,\"Command\":0,\"Stop\":0}", kept("OPPTZControl", 0).toJSONString());
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 10, 0));
        assertEquals(1, kept("OPPTZControl", 0).getIntValue("Stop"));
    }

    /** A press on a window selects it (the window host passes its touches to the grid). */
    @Test
    public void pressSelectsAWindow() {
        WbsMonitorActivity activity = start(ChannelStateProvider.STATE_ONLINE);
        MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.windows[1].getVideoWndCtrl().dispatchTouchEvent(press);
        assertEquals(1, activity.multiWinLayout.getSelectedId());
    }

    /** A double tap on a window of the four-window grid turns it into the nine-window grid. */
    @Test
    public void doubleTapTurnsFourWindowsIntoNine() {
        WbsMonitorActivity activity = start();
        doubleTap(activity.windows[1].getVideoWndCtrl());
        assertEquals(9, activity.splitCount);
        assertEquals(9, activity.multiWinLayout.wndCount);
    }

    static void doubleTap(View v) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down + 150, down + 150, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down + 150, down + 200, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(1);
    }

    /** A password change the recorder accepts is kept as the one the app logs in to it with. */
    @Test
    public void acceptedPasswordChangeIsKept() {
        WbsMonitorActivity activity = start();
        activity.modifyDevicePassword(SHOP_NVR, "abcd1234"); // as the change-password dialog's OK sends it
        idleFor(1);
        assertEquals("abcd1234", FunSDK.DevGetLocalPwd(SHOP_NVR));
    }

    /** With nine windows playing, stopping the screen stops every one of them. */
    @Test
    public void stopEndsAllNineWindows() {
        ActivityController<WbsMonitorActivity> monitor = open(9, 0, ChannelStateProvider.STATE_ONLINE);
        WbsMonitorActivity activity = monitor.get();
        pickPage(activity, R.id.gv_split_nine_wnd, 0);
        assertEquals(9, activity.windows.length);
        SignedIn.await(() -> Arrays.stream(activity.windows).allMatch(RealPlayPresenter::isPlaying));
        monitor.pause().stop();
        idleFor(1);
        for (RealPlayPresenter window : activity.windows) {
            assertFalse(window.isPlaying());
        }
    }

    /** The second page of the four-window grid shows channels 5 to 8, the first of them selected. */
    @Test
    public void secondFourWindowPageShowsItsChannels() {
        WbsMonitorActivity activity = open(8, 0, ChannelStateProvider.STATE_ONLINE).get();
        pickPage(activity, R.id.gv_split_wnd, 1);
        assertEquals(4, activity.windows[0].getChannelState());
        assertTrue(activity.titleBar.getTitleText().endsWith(" 5)"));
    }

    /** A swipe left on the four-window grid of eight channels shows channels 5 to 8; a swipe right shows 1 to 4 again. */
    @Test
    public void swipeOnTheGridTurnsThePage() {
        WbsMonitorActivity activity = open(8, 0, ChannelStateProvider.STATE_ONLINE).get();
        swipe(activity.multiWinLayout, -200);
        assertEquals(4, activity.windows[0].getChannelState());
        assertEquals(7, activity.windows[3].getChannelState());
        swipe(activity.multiWinLayout, 200);
        assertEquals(0, activity.windows[0].getChannelState());
    }

    /** Reopened on channel 6, which was selected when the monitor closed, the second four-window page selects its window. */
    @Test
    public void reopenSelectsTheLastWindowOnALaterPage() {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("CUR_SELECTED_WND_ID" + SHOP_NVR, 5);
        WbsMonitorActivity activity = open(8, 5, ChannelStateProvider.STATE_ONLINE).get();
        assertEquals(1, activity.multiWinLayout.getSelectedId());
        assertTrue(activity.titleBar.getTitleText().endsWith(" 6)"));
    }

    /** Picks page pos of the split popup's grid (gv_split_wnd: four windows; gv_split_nine_wnd: nine); the clock runs on. */
    static void pickPage(WbsMonitorActivity activity, int grid, int pos) {
        activity.findViewById(R.id.bc_monitor_split).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView pages = activity.controlsPopup.getContentView().findViewById(grid);
        pages.performItemClick(null, pos, pos);
        idleFor(2);
    }

    /** The split popup's one-window button shows the selected channel alone. */
    @Test
    public void oneWindowButtonShowsOneChannel() {
        WbsMonitorActivity activity = start();
        activity.findViewById(R.id.bc_monitor_split).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.oneWndView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.splitCount);
    }

    /** A second tap on the one-window button, one window already shown, keeps the fish-eye switch on the video. */
    @Test
    public void oneWindowButtonAgainKeepsTheFishEyeSwitch() {
        WbsMonitorActivity activity = start();
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.bc_monitor_split).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.oneWndView.performClick();
            idleFor(2);
        }
        assertEquals(activity.previewContainer, activity.fishEyeView.getParent());
    }
}
