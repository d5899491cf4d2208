package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.app.fxw.R;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayBackNewActivityTest {

    /** Opened as live view's "local playback" opens it, for the Front door camera of a signed-in account. */
    private static PlayBackNewActivity open() {
        SimulatedDevices.logIn();
        return open(SimulatedDevices.FRONT_DOOR);
    }

    private static PlayBackNewActivity open(String sn) {
        return launch(sn).get();
    }

    private static ActivityController<PlayBackNewActivity> launch(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackNewActivity.class)
                .putExtra("devId", sn)
                .putExtra("cloudState", 0)
                .putExtra("is_activity_destroy_sleep_dev", false);
        ActivityController<PlayBackNewActivity> controller = Robolectric.buildActivity(PlayBackNewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    /** "Local playback" from live view opens the split-window playback of today, its records listed, its video in a 16:9 window on screen. */
    @Test
    public void listsTheRecordingsOfToday() {
        PlayBackNewActivity activity = open();
        assertTrue(activity.playbackWndLayout.isShown());
        assertEquals(activity.screenWidth * 9 / 16, activity.wndLayoutParams.height);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_progress_sb).getVisibility());
        assertEquals(3, activity.fileListView.getAdapter().getCount());
    }

    /** With the alarm box cleared, the day before, picked with the date arrow, lists its two regular recordings. */
    @Test
    public void dayPickKeepsTheCheckedRecordType() {
        PlayBackNewActivity activity = open();
        activity.findViewById(R.id.record_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ivDateLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.fileListView.getAdapter().getCount());
    }

    /** The split playback's snapshot is saved and its notice shown. */
    @Test
    public void snapshotSavedAndNoticeShown() {
        PlayBackNewActivity activity = open();

        activity.findViewById(R.id.playback_takephoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_show_notice_message).getVisibility());
        assertTrue(new File(activity.cachedTimeText).length() > 0);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The NVR's split playback: the day before, picked with the date arrow, is searched and the full-screen title bar names the channel. */
    @Test
    public void nvrDayPickNamesTheChannelInBothTitleBars() {
        SimulatedDevices.logIn();
        String nvr = "2b9f64e1d07ac385";
        com.app.fxw.SignedIn.addDevice(nvr, "");
        new app.devicelist2.AlarmConfigRequester(new app.devicelist2.AlarmConfigRequester.AlarmConfigCallback() {
            public android.content.Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void setLoading(boolean loading) { }
            public void onResult(String devId, boolean success, int value) { }
        }).request(nvr, false); // the device list keeps the NVR's channel count so
        shadowOf(Looper.getMainLooper()).idle();
        PlayBackNewActivity activity = open(nvr);

        activity.findViewById(R.id.ivDateLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.secondTitleBar, com.lib.FunSDK.TS("TR_CHANNEL") + 1));
    }

    /** A two-lens camera's split playback: a clip is started with no third window. */
    @Test
    public void twoLensSplitPlaybackRecordsAClip() {
        SimulatedDevices.logIn();
        String sn = "b5e7092c4a6d1f83";
        com.app.fxw.SignedIn.addDevice(sn, "");
        // the split layout live view keeps for a camera whose lenses are channels 1 and 0
        utils.PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("MultiChnSplitWindows" + sn, true);
        utils.PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("MultiChnSplitWindows_dataJson" + sn,
                "{\"portrait\":[{\"splitIndex\":21,\"channelOrder\":[1,0]}],\"full\":[{\"splitIndex\":31,\"channelOrder\":[1,0]}]}");
        PlayBackNewActivity activity = open(sn);
        assertTrue(activity.isSplitMode);
        assertEquals(null, activity.thirdPlayer);

        activity.findViewById(R.id.playback_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isRecording());
    }

    /** Sent to the background, the playing record pauses; back on screen it plays on. */
    @Test
    public void backgroundPausesThePlaybackAndReturnResumes() {
        SimulatedDevices.logIn();
        ActivityController<PlayBackNewActivity> controller = launch(SimulatedDevices.FRONT_DOOR);
        PlayBackNewActivity activity = controller.get();
        assertTrue(activity.player.isPlaying());

        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPaused());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
    }

    /** The voice button turns the record's sound on and leaves it playing. */
    @Test
    public void voiceButtonTurnsTheSoundOn() {
        PlayBackNewActivity activity = open();
        assertTrue(activity.player.isPlaying());

        activity.findViewById(R.id.playback_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isSoundOn());
        assertTrue(activity.player.isPlaying());
    }

    /** A tap on the snapshot's notice opens the snapshot in the image viewer. */
    @Test
    public void snapshotNoticeOpensTheImageViewer() {
        PlayBackNewActivity activity = open();
        activity.findViewById(R.id.playback_takephoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ll_show_notice_message).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sydevia.activity.localset.LocalImageShowActivity", next.getComponent().getClassName());
        assertEquals(activity.cachedTimeText, next.getStringExtra("iamgePath"));
    }

    /** A clip of four seconds, started and stopped with the clip button, is saved and its notice shown. */
    @Test
    public void clipButtonRecordsAClip() throws Exception {
        PlayBackNewActivity activity = open();
        activity.findViewById(R.id.playback_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isRecording());
        Thread.sleep(4200);

        activity.findViewById(R.id.playback_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.player.isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_show_notice_message).getVisibility());
        assertTrue(new File(activity.cachedTimeText).length() > 0);
    }

    /** A clip ended with the pause button, after a snapshot: a tap on the clip's notice plays it in the video viewer. */
    @Test
    public void clipStoppedByPauseOpensInTheVideoViewer() {
        PlayBackNewActivity activity = open();
        activity.findViewById(R.id.playback_takephoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.playback_montage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.playback_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_show_notice_message).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sydevia.activity.localset.LocalVideoActivity", next.getComponent().getClassName());
    }

    /** Closed, the playback screen leaves the event bus, which no longer holds it. */
    @Test
    public void closingLeavesTheEventBus() {
        SimulatedDevices.logIn();
        ActivityController<PlayBackNewActivity> controller = launch(SimulatedDevices.FRONT_DOOR);
        PlayBackNewActivity activity = controller.get();

        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity));
    }

    /** Two days picked with the date arrow: the video window keeps one fish-eye overlay, the current one. */
    @Test
    public void dayPicksKeepOneFishEyeOverlay() {
        PlayBackNewActivity activity = open();
        activity.findViewById(R.id.ivDateLeft).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ivDateLeft).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        int overlays = 0;
        for (int i = 0; i < activity.playerContainer.getChildCount(); i++) {
            if (activity.playerContainer.getChildAt(i) instanceof com.sydevia.widget.SwitchFishEyeView) {
                overlays++;
            }
        }
        assertEquals(1, overlays);
        assertTrue(activity.fishEyeView.getParent() == activity.playerContainer);
    }

    /** A tap halfway along the progress bar, down and up in one go as in a tap on the phone. */
    private static SeekBar tapProgressBar(PlayBackNewActivity activity) {
        SeekBar bar = activity.findViewById(R.id.playback_progress_sb);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return bar;
    }

    /** A tap halfway along the progress bar plays the record from its middle. */
    @Test
    public void progressBarTapSeeks() {
        PlayBackNewActivity activity = open();
        assertEquals(50, tapProgressBar(activity).getProgress());
    }

    /** After a tap on the progress bar, the bubble with the time sought is gone with the finger: the bar draws no text. */
    @Test
    public void progressBarTapLeavesNoBubble() {
        SeekBar bar = tapProgressBar(open());
        List<String> drawn = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(new ArrayList<String>(), drawn);
    }
}
