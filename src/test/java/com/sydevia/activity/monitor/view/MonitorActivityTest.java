package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivityTest;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.devset.DevSettingActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.SimulatedDevices;

import app.adapter.ButtonCheckAdapter;
import app.lanrevex.BaseConfigPanel;
import device.DeviceTypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Live view of the front-door camera, opened as the device list's openMonitor opens it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    private static final String FRONT_DOOR = SimulatedDevices.FRONT_DOOR;
    private static final String YARD = "3a6c9e2f71b0d548";
    private static final String GUN_BALL = "a9c1e3f5072b4d68"; // bullet_carport

    /** A logged-in account, then live view on devIds of type 0 (cameras). */
    static MonitorActivity open(String... devIds) {
        return open(new int[devIds.length], devIds);
    }

    static MonitorActivity open(int[] devTypes, String... devIds) {
        SimulatedDevices.logIn();
        return start(devTypes, devIds);
    }

    /** Live view on devIds with the camera online (as the list's state query leaves it), started as openMonitor starts it. */
    static MonitorActivity start(int[] devTypes, String... devIds) {
        DataCenter.getInstance().getDeviceByMac(devIds[0]).isOnline = true;
        DataCenter.getInstance().setDeviceId(devIds[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", devIds)
                .putExtra("devTypes", devTypes)
                .putExtra("reviewHandles", new int[devIds.length]);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The account's simulated camera sn, added by its serial, in live view. */
    static MonitorActivity openAdded(String sn) {
        SimulatedDevices.logIn();
        SignedIn.addDevice(sn, "");
        return start(new int[1], sn);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The camera's live video plays in one window; a snapshot is saved; a clip refuses to stop before its minimum time, then is saved. */
    @Test
    public void playsSnapshotsAndRecords() throws InterruptedException {
        MonitorActivity activity = open(FRONT_DOOR);
        assertEquals(1, activity.channelViews.length);
        assertNotEquals(0, activity.channelViews[0].getPlayHandleId());
        assertTrue(activity.channelViews[0].isPlaying());

        activity.findViewById(R.id.monitor_capture_scr).performClick();
        idle();
        assertTrue(activity.lastSnapshotPath, new File(activity.lastSnapshotPath).isFile());

        View record = activity.findViewById(R.id.monitor_montage_scr);
        record.performClick();
        assertTrue(activity.channelViews[0].isRecording());
        record.performClick();
        assertEquals(FunSDK.TS("Minimum_recording_time"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.channelViews[0].isRecording());
        Thread.sleep(4200);
        record.performClick();
        idle();
        assertFalse(activity.channelViews[0].isRecording());
        assertTrue(activity.recordFilePath, new File(activity.recordFilePath).isFile());
    }

    /** A tap on the notice image that a snapshot brings opens that snapshot in the image viewer. */
    @Test
    public void snapshotNoticeOpensTheSnapshot() {
        MonitorActivity activity = open(FRONT_DOOR);
        activity.findViewById(R.id.monitor_capture_scr).performClick();
        idle();
        activity.findViewById(R.id.fl_show_notice_img).performClick();
        idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sydevia.activity.localset.LocalImageShowActivity", viewer.getComponent().getClassName());
        assertEquals(activity.lastSnapshotPath, viewer.getStringExtra("iamgePath"));
        assertNotNull(activity.lastSnapshotPath);
    }

    /** After a snapshot, a clip made with the record button brings its notice, whose tap plays that clip. */
    @Test
    public void clipNoticeOpensTheClip() throws InterruptedException {
        MonitorActivity activity = open(FRONT_DOOR);
        activity.findViewById(R.id.monitor_capture_scr).performClick();
        idle();
        View record = activity.findViewById(R.id.monitor_montage_scr);
        record.performClick();
        Thread.sleep(4200);
        record.performClick();
        idle();
        activity.findViewById(R.id.fl_show_notice_img).performClick();
        idle();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sydevia.activity.localset.LocalVideoActivity", player.getComponent().getClassName());
        assertEquals(activity.recordFilePath, player.getStringExtra("filePath"));
    }

    /** Mute; press to talk opens a talk to the camera (the split button off meanwhile), while talking mute is refused, release stops it; HD/SD switches the stream and plays on; a battery doorbell warns after a minute of talk. */
    @Test
    public void mutesTalksAndSwitchesStream() {
        MonitorActivity activity = open(FRONT_DOOR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View voice = activity.findViewById(R.id.monitor_voice_scr);
        boolean soundOn = activity.channelViews[0].isSoundOn();
        voice.performClick();
        assertNotEquals(soundOn, activity.channelViews[0].isSoundOn());

        View talk = activity.bottomFragment.talkButton;
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertEquals(FunSDK.TS("Open_Talk_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.channelViews[0].isTalking());
        assertEquals(0, activity.splitScreenButton.getBtnValue());
        voice.performClick();
        assertEquals(FunSDK.TS("Not_Support_Operate"), ShadowToast.getTextOfLatestToast());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(activity.channelViews[0].isTalking());
        assertEquals(1, activity.splitScreenButton.getBtnValue());

        int stream = activity.channelViews[0].getLastChangeStream();
        activity.findViewById(R.id.monitor_type_scr).performClick();
        idle();
        assertNotEquals(stream, activity.channelViews[0].getLastChangeStream());
        assertNotEquals(0, activity.channelViews[0].getPlayHandleId());

        MonitorActivity doorbell = open(new int[]{DeviceTypeUtils.TYPE_IDR}, FRONT_DOOR);
        doorbell.bottomFragment.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(FunSDK.TS("Long_Time_Notice_Power_Consumption"), ShadowToast.getTextOfLatestToast());
    }

    /** Talk keeps the screen as it is: pressed and released upright it stays upright (not full screen), in landscape it stays landscape; the phone does not turn it while talking and may again after the release. */
    @Test
    public void talkKeepsTheScreenAsItIs() {
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        SensorEvent upright = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build();
        SensorEvent turned = SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build();
        MonitorActivity activity = open(FRONT_DOOR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        setAutoRotate(activity, 1);
        View talk = activity.bottomFragment.talkButton;
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertTrue(activity.channelViews[0].isTalking());
        sensors.sendSensorEventToListeners(turned);
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.fullScreen);

        sensors.sendSensorEventToListeners(upright);
        sensors.sendSensorEventToListeners(turned);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.fullScreen);
    }

    /** The window's state button pauses the live video and, pressed again, plays it on, on the same player. */
    @Test
    public void stateButtonPausesAndResumes() {
        MonitorActivity activity = open(FRONT_DOOR);
        int handle = activity.channelViews[0].getPlayHandleId();
        ButtonCheck state = activity.channelViews[0].getVideoWndCtrl().getStateButton(0);
        state.performClick();
        assertEquals(1, state.getBtnValue());
        assertEquals(1, activity.channelViews[0].getPlayInfo().pauseState);
        state.performClick();
        assertEquals(0, state.getBtnValue());
        assertEquals(0, activity.channelViews[0].getPlayInfo().pauseState);
        assertEquals(handle, activity.channelViews[0].getPlayHandleId());
        assertTrue(activity.channelViews[0].isPlaying());
    }

    /** On the gun-ball camera: an arrow of the PTZ pad turns it; zoom-in zooms while held; the PTZ menu's locate item opens locating, then a tap on the picture aims it there. */
    @Test
    public void ptzArrowZoomAndTapToAim() {
        MonitorActivity activity = openAdded(GUN_BALL);
        activity.findViewById(R.id.monitor_ptz).performClick();
        assertTrue(activity.bottomFragment.isPtzVisible());
        View pad = activity.bottomFragment.ptzControl;
        pad.layout(0, 0, 300, 300);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 150, 0));
        assertTrue(config(GUN_BALL, "OPPTZControl", 0), config(GUN_BALL, "OPPTZControl", 0).contains("\"Command\":2"));
        View zoomIn = activity.bottomFragment.zoomInButton;
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(config(GUN_BALL, "OPPTZControl", 0), config(GUN_BALL, "OPPTZControl", 0).contains("\"Command\":9,\"Stop\":0"));
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(config(GUN_BALL, "OPPTZControl", 0), config(GUN_BALL, "OPPTZControl", 0).contains("\"Command\":9,\"Stop\":1"));

        RecyclerView menu = activity.bottomFragment.topRecyclerView;
        ButtonCheckAdapter items = activity.bottomFragment.functionAdapter;
        assertNotNull(items.getItem(5)); // locating, offered last
        menu.measure(0, 0);
        menu.layout(0, 0, 720, 600);
        ((ButtonCheckAdapter.ButtonViewHolder) menu.findViewHolderForAdapterPosition(items.getItemCount() - 1)).button.performClick();
        idle();
        View locate = activity.ptzLocateView;
        assertEquals(View.VISIBLE, locate.getVisibility());
        locate.layout(0, 0, 1000, 1000);
        locate.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 750, 250, 0));
        idle();
        String aim = config(GUN_BALL, "OPPtzLocate", -1);
        assertTrue(aim, aim.contains("\"xoffset\":2048") && aim.contains("\"yoffset\":2048"));
    }

    /** The light switch opens the light panel (where a light mode is set: MonitorActivityPanelsTest), in full screen in a dialog. */
    @Test
    public void lightSwitchOpensTheLightPanel() {
        MonitorActivity activity = open(FRONT_DOOR);
        CompoundButton lightSwitch = activity.findViewById(R.id.light_switch);
        assertEquals(View.VISIBLE, lightSwitch.getVisibility());
        lightSwitch.setPressed(true);
        lightSwitch.performClick();
        idle();
        assertTrue(activity.bottomFragment.isLightAlarmShowing());
        BaseConfigPanel panel = (BaseConfigPanel) activity.channelViews[0].getLightController();
        assertTrue(panel.contentView.isShown());

        lightSwitch.performClick();
        turnToFullScreen(activity);
        lightSwitch.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(panel.contentView.isShown());
    }

    /** Yard's tracking row opens the tracking panel over the bottom panel; its detect-and-track switch saves tracking on, then off, on the camera. */
    @Test
    public void trackSwitchIsSaved() {
        MonitorActivity activity = openAdded(YARD);
        assertEquals(View.VISIBLE, activity.bottomFragment.detectTrackItem.getVisibility());
        activity.bottomFragment.detectTrackItem.performClick();
        idle();
        assertTrue(activity.bottomFragment.tourFragment.getView().isShown());
        ViewGroup row = (ViewGroup) activity.bottomFragment.tourFragment.detectTrackSwitch.getChildAt(1);
        View trackSwitch = row.getChildAt(row.getChildCount() - 1); // the row's switch image
        trackSwitch.performClick();
        idle();
        assertTrue(config(YARD, "Detect.DetectTrack", -1), config(YARD, "Detect.DetectTrack", -1).toLowerCase().contains("\"enable\":1"));
        trackSwitch.performClick();
        idle();
        assertTrue(config(YARD, "Detect.DetectTrack", -1), config(YARD, "Detect.DetectTrack", -1).toLowerCase().contains("\"enable\":0"));
    }

    /** The camera's config (or last command) cfg as the stand-in keeps it, without spaces. */
    private static String config(String cfg, int chn) {
        return config(FRONT_DOOR, cfg, chn);
    }

    private static String config(String sn, String cfg, int chn) {
        String[] doc = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8).replace(" ", "");
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, sn, cfg, 1024, chn, 8000, 0);
        idle();
        return doc[0];
    }

    /** The password prompt's confirm changes the camera's password and keeps the new one for its login. */
    @Test
    public void changesDevicePassword() {
        MonitorActivity activity = open(FRONT_DOOR);
        MonitorActivity.callModifyDevicePassword(activity, FRONT_DOOR, "Cam3ra2026");
        idle();
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("Cam3ra2026", FunSDK.DevGetLocalPwd(FRONT_DOOR));
    }

    /** Share the camera with the share button beside the settings icon (its permission page, as the home list's share); the settings icon opens the camera's settings, a doorbell's own settings. */
    @Test
    public void sharesAndOpensSettingsByType() {
        MonitorActivity activity = open(FRONT_DOOR);
        ImageView button = activity.topTitleBar.getSecondRightBtn();
        int[] buttonAt = new int[2];
        int[] settingsAt = new int[2];
        button.getLocationInWindow(buttonAt);
        activity.findViewById(R.id.iv_monitor_title_bar_set).getLocationInWindow(settingsAt);
        assertTrue(button.isShown() && button.getDrawable() != null && button.getWidth() > 0 && buttonAt[0] + button.getWidth() <= settingsAt[0]);
        button.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDevSetPermissionActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(FRONT_DOOR, share.getStringExtra("devId"));

        activity.findViewById(R.id.iv_monitor_title_bar_set).performClick();
        assertEquals(DevSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MonitorActivity doorbell = open(new int[]{DeviceTypeUtils.TYPE_IDR}, FRONT_DOOR);
        doorbell.findViewById(R.id.iv_monitor_title_bar_set).performClick();
        assertEquals(IDRMainSetActivity.class.getName(), shadowOf(doorbell).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened from an alarm (four slots, the device in slot 0) the split button shows a four-window grid (no HD stream there) and back one window; a lone device refuses the grid. */
    @Test
    public void splitButtonSwitchesOneAndFourWindows() {
        MonitorActivity activity = open(FRONT_DOOR, null, null, null);
        View split = activity.findViewById(R.id.bc_monitor_split);
        split.performClick();
        idle();
        assertEquals(4, activity.channelViews.length);
        assertNotEquals(0, activity.channelViews[0].getPlayHandleId());
        View hd = activity.findViewById(R.id.monitor_type_scr);
        hd.performClick();
        hd.performClick();
        assertEquals(FunSDK.TS("TR_Can_Not_Use_HD"), ShadowToast.getTextOfLatestToast());
        split.performClick();
        idle();
        assertEquals(1, activity.channelViews.length);

        open(FRONT_DOOR).findViewById(R.id.bc_monitor_split).performClick();
        assertEquals(FunSDK.TS("Direct_Link_Not_Support"), ShadowToast.getTextOfLatestToast());
    }

    /** Two devices in live view: the split button shows the four-window grid (the two playing, two windows empty) and back one window. */
    @Test
    public void twoDevicesSplitIntoTheFourWindowGrid() {
        MonitorActivity activity = open(FRONT_DOOR, YARD);
        View split = activity.findViewById(R.id.bc_monitor_split);
        split.performClick();
        idle();
        assertEquals(4, activity.channelViews.length);
        assertTrue(activity.channelViews[0].isPlaying());
        assertTrue(activity.channelViews[1].isPlaying());
        split.performClick();
        idle();
        assertEquals(1, activity.channelViews.length);
        assertTrue(activity.channelViews[0].isPlaying());
    }

    /** In the grid the second device's window is picked; back in one window that device plays, and its own wake-up task serves the window. */
    @Test
    public void oneWindowOfThePickedDeviceWakesThatDevice() {
        MonitorActivity activity = open(FRONT_DOOR, YARD, null, null);
        View split = activity.findViewById(R.id.bc_monitor_split);
        split.performClick();
        idle();
        activity.multiWinLayout.selectWnd(activity.multiWinLayout.getWndLayout(1));
        idle();
        split.performClick();
        idle();
        assertEquals(YARD, activity.channelViews[0].getDeviceId());
        assertTrue(activity.channelViews[0].isPlaying());
        assertEquals(YARD, activity.players[0].getDevId());
    }

    /** A battery report below the low mark shows the battery and warns of the low battery. */
    @Test
    public void lowBatteryReportShowsTheBatteryAndWarns() {
        MonitorActivity activity = open(FRONT_DOOR);
        activity.electricityCallBack.onPowerChanged(1, 0, 0, 15, 20);
        assertEquals(View.VISIBLE, activity.batteryView.getVisibility());
        assertEquals(FunSDK.TS("Door_Bell_Low_Electric"), ShadowToast.getTextOfLatestToast());
    }

    /** With the live view on top, a network change (the first only noted) stops a camera's stream and opens it again, wakes a doorbell again and plays it with the screen kept as it is, and warns when no network is left. */
    @Test
    public void networkChangeStopsOrRestartsThePreview() {
        MonitorActivity camera = open(FRONT_DOOR);
        ActivityManager.RecentTaskInfo top = new ActivityManager.RecentTaskInfo();
        top.topActivity = new ComponentName(camera, MonitorActivity.class);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(top);
        shadowOf(camera.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        shadowOf(camera.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        int handle = camera.channelViews[0].getPlayHandleId();
        camera.sendBroadcast(change);
        idle();
        assertEquals(handle, camera.channelViews[0].getPlayHandleId());
        camera.sendBroadcast(change);
        idle();
        assertNotEquals(handle, camera.channelViews[0].getPlayHandleId());
        assertTrue(camera.channelViews[0].isPlaying());

        MonitorActivity doorbell = open(new int[]{DeviceTypeUtils.TYPE_IDR}, FRONT_DOOR);
        int orientation = doorbell.getRequestedOrientation();
        doorbell.sendBroadcast(change);
        idle();
        doorbell.sendBroadcast(change);
        idle();
        assertTrue(doorbell.channelViews[0].isPlaying());
        assertEquals(orientation, doorbell.getRequestedOrientation());

        shadowOf(doorbell.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        doorbell.sendBroadcast(change);
        idle();
        assertEquals(FunSDK.TS("network_not_connected"), ShadowToast.getTextOfLatestToast());
    }

    /** The full-screen button turns the screen to landscape and lays it out full screen, Back turns it upright and back to the normal layout (title, video size, tool bar), where a tap on the video does not bring the full-screen bar and what it hides the next tap shows again; the screen turns with the phone while auto-rotate is on, switched off it stays (and PTZ is off) until switched on again. */
    @Test
    public void fullScreenAndAutoRotate() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        MonitorActivity activity = open(FRONT_DOOR);
        int videoHeight = activity.wndLayout.getHeight();
        View panel = activity.findViewById(R.id.monitor_controls_layout);
        int panelHeight = panel.getHeight();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        turnToFullScreen(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.fullScreen);
        tap(activity.multiWinLayout); // the full-screen title and bar come in
        assertEquals(View.VISIBLE, activity.bottomTitleBar.getVisibility());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertFalse(activity.fullScreen);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // past the full-screen controls' auto-hide
        assertEquals(View.VISIBLE, activity.topTitleBar.getVisibility());
        assertEquals(View.GONE, activity.bottomTitleBar.getVisibility());
        assertEquals(View.GONE, activity.bottomControlLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_function).getVisibility());
        assertEquals(videoHeight, activity.wndLayout.getHeight());
        tap(activity.multiWinLayout);
        assertEquals(View.GONE, activity.bottomControlLayout.getVisibility());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        tap(activity.multiWinLayout);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.topTitleBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_function).getVisibility());
        assertEquals(View.GONE, activity.bottomControlLayout.getVisibility());
        assertEquals(panelHeight, panel.getHeight());

        SensorEvent upright = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build();
        SensorEvent turned = SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build();
        shadowSensors.sendSensorEventToListeners(upright);
        shadowSensors.sendSensorEventToListeners(turned);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        shadowSensors.sendSensorEventToListeners(upright);
        activity.setPtzSupported(true);
        setAutoRotate(activity, 0);
        assertFalse(activity.ptzSupported);
        shadowSensors.sendSensorEventToListeners(turned);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        setAutoRotate(activity, 1);
        shadowSensors.sendSensorEventToListeners(upright);
        shadowSensors.sendSensorEventToListeners(turned);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** A camera added without its password asks for it over its live view's video area (16:9 of the width before any picture); a wrong one is asked again, the right one plays with the tool bar and panel, and a snapshot is saved. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone-sized screen: 720x1280 px
    public void asksForTheMissingPassword() {
        SignedIn.logIn("13900000461");
        SignedIn.addDevice(SimulatedDevices.GARDEN, "");
        MonitorActivity activity = AlarmPicVideoShowActivityTest.liveViewFromTheRow();
        idle();
        for (String password : new String[]{"wrong", "garden123"}) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(405, activity.wndLayout.getHeight()); // the video area under the dialog, before any picture
            assertEquals(FunSDK.TS("input_device_psd"), shadowOf(dialog).getTitle().toString());
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(password);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertTrue(activity.channelViews[0].isPlaying());
        assertEquals(720, activity.wndLayout.getWidth());
        assertEquals(405, activity.wndLayout.getHeight());
        assertNotEquals(0, activity.findViewById(R.id.ll_function).getHeight());
        assertNotEquals(0, activity.findViewById(R.id.monitor_controls_layout).getHeight());
        activity.findViewById(R.id.monitor_capture_scr).performClick();
        idle();
        assertTrue(activity.lastSnapshotPath, new File(activity.lastSnapshotPath).isFile());
    }

    /** In full screen, the bar's display text switches the picture between adapted and full-screen display, the Fit button and the saved choice following, the picture playing on. */
    @Test
    public void fullScreenDisplayTextSwitchesTheFit() {
        SignedIn.logIn("13900000463");
        SignedIn.addDevice(YARD, "");
        MonitorActivity activity = AlarmPicVideoShowActivityTest.liveViewFromTheRow();
        idle();
        turnToFullScreen(activity);
        tap(activity.multiWinLayout); // the full-screen bar comes in
        assertEquals(View.VISIBLE, activity.bottomTitleBar.getVisibility());
        TextView display = activity.findViewById(R.id.tv_monitor_title_bar_scale);
        String[] texts = {"TR_Adaptation_Display", "TR_Full_Screen_Display"};
        for (int i = 0; i < texts.length; i++) {
            display.performClick();
            idle();
            assertEquals(FunSDK.TS(texts[i]), display.getText().toString());
            assertEquals(1 - i, activity.adaptButton.getBtnValue()); // Fit on, then off
            assertEquals(i, activity.getVideoScaleType(YARD)); // saved: adapted (0), then full screen (1)
            assertTrue(activity.channelViews[0].isPlaying());
        }
    }

    /** On Front door opened from its row, HD/SD then split twice (four windows, then one) leaves one window playing at 720x405 with its tool bar and panel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone-sized screen: 720x1280 px
    public void hdThenSplitTwiceLeavesOneWindowPlaying() {
        SignedIn.logIn("13900000462");
        SignedIn.addDevice(FRONT_DOOR, "");
        MonitorActivity activity = AlarmPicVideoShowActivityTest.liveViewFromTheRow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (int id : new int[]{R.id.monitor_type_scr, R.id.bc_monitor_split, R.id.bc_monitor_split}) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        assertEquals(1, activity.channelViews.length);
        assertTrue(activity.channelViews[0].isPlaying());
        assertEquals(720, activity.wndLayout.getWidth());
        assertEquals(405, activity.wndLayout.getHeight());
        assertTrue(activity.findViewById(R.id.ll_function_parent).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.monitor_controls_layout).getHeight() > 0);
    }

    /** The full-screen button tapped, and the phone turned to landscape as it asks. */
    private static void turnToFullScreen(MonitorActivity activity) {
        activity.findViewById(R.id.bc_monitor_full).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        idle();
    }

    /** The user switches auto-rotate: the setting changes and its observers are told. */
    private static void setAutoRotate(MonitorActivity activity, int on) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on);
        activity.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        idle();
    }
}
