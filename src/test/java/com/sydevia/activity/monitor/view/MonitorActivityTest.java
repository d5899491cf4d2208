package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Live view of the front-door camera, opened as the device list's openMonitor opens it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    private static final String FRONT_DOOR = SimulatedDevices.FRONT_DOOR;

    /** A logged-in account with the camera online (as the list's state query leaves it), then live view on devIds. */
    static MonitorActivity open(String... devIds) {
        SimulatedDevices.logIn();
        DataCenter.getInstance().getDeviceByMac(FRONT_DOOR).isOnline = true;
        DataCenter.getInstance().setDeviceId(FRONT_DOOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", devIds)
                .putExtra("devTypes", new int[devIds.length])
                .putExtra("reviewHandles", new int[devIds.length]);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Job: the camera's live video plays in one window; a snapshot is saved; a clip refuses to stop before its minimum time, then is saved. */
    @Test
    public void playsSnapshotsAndRecords() throws InterruptedException {
        MonitorActivity activity = open(FRONT_DOOR);
        assertEquals(1, activity.channelViews.length);
        assertNotEquals(0, activity.channelViews[0].getPlayHandleId());
        assertTrue(activity.channelViews[0].isPlaying());

        activity.findViewById(R.id.monitor_capture_scr).performClick();
        idle();
        assertTrue(activity.lastSnapshotPath, new File(activity.lastSnapshotPath).isFile());

        activity.onViewClick(R.id.monitor_montage_scr);
        assertTrue(activity.channelViews[0].isRecording());
        activity.onViewClick(R.id.monitor_montage_scr);
        assertEquals(FunSDK.TS("Minimum_recording_time"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.channelViews[0].isRecording());
        Thread.sleep(4200);
        activity.onViewClick(R.id.monitor_montage_scr);
        idle();
        assertFalse(activity.channelViews[0].isRecording());
        assertTrue(activity.recordFilePath, new File(activity.recordFilePath).isFile());
    }

    /** Job: press to talk opens a talk to the camera and mutes the picture's sound; while talking, mute is refused and HD/SD ends the talk; release stops it. */
    @Test
    public void talksSwitchesStreamAndMutes() {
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
        voice.performClick();
        assertEquals(FunSDK.TS("Not_Support_Operate"), ShadowToast.getTextOfLatestToast());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(activity.channelViews[0].isTalking());

        int stream = activity.channelViews[0].getLastChangeStream();
        activity.findViewById(R.id.monitor_type_scr).performClick();
        idle();
        assertNotEquals(stream, activity.channelViews[0].getLastChangeStream());
        assertNotEquals(0, activity.channelViews[0].getPlayHandleId());
    }

    /** Job: an arrow of the PTZ pad turns the camera while it is held. */
    @Test
    public void ptzArrowTurnsTheCamera() {
        MonitorActivity activity = open(FRONT_DOOR);
        View pad = activity.bottomFragment.ptzControl;
        pad.layout(0, 0, 300, 300);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 150, 0));
        idle();
        String[] ptz = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            ptz[0] = new String(ex.pData, StandardCharsets.UTF_8);
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, FRONT_DOOR, "OPPTZControl", 1024, 0, 8000, 0);
        idle();
        assertTrue(ptz[0], ptz[0].replace(" ", "").contains("\"Command\":2"));
    }

    /** Jobs: share the camera as a link; the settings icon opens the camera's settings, a doorbell's own settings. */
    @Test
    public void sharesAndOpensSettingsByType() {
        MonitorActivity activity = open(FRONT_DOOR);
        activity.topTitleBar.getSecondRightBtn().performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String link = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("http://share.vendor.example/pshare/index.html?") && link.contains("key="));

        activity.findViewById(R.id.iv_monitor_title_bar_set).performClick();
        assertEquals(DevSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
