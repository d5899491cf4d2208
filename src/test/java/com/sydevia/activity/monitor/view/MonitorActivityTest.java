package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
}
