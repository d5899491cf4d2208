package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    private static PlayBackActivity open(Calendar day) {
        return start(day).get();
    }

    private static org.robolectric.android.controller.ActivityController<PlayBackActivity> start(Calendar day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR)
                .putExtra("cloudState", 0)
                .putExtra("year", day.get(Calendar.YEAR))
                .putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DATE));
        org.robolectric.android.controller.ActivityController<PlayBackActivity> activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The record popup opens a day's playback; the day's recordings fill the record list and the progress bar shows. */
    @Test
    public void playsTheRecordingsOfTheDay() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_progress_sb).getVisibility());
        assertEquals(3, activity.playbackListView.getAdapter().getCount());
        assertNotEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
    }

    /** Opened without an hour, as from the live view, playback starts at the phone's hour of the day, also in the afternoon. */
    @Test
    public void opensAtTheHourOfTheDayInTheAfternoon() {
        SimulatedDevices.logIn();
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        try {
            assertTrue(open(Calendar.getInstance()).dateParts[3] >= 12);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A month without recordings: no day to fall back to, so the empty state and Video_Not_Found. */
    @Test
    public void monthWithoutRecordingsShowsNotFound() {
        SimulatedDevices.logIn();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 2);
        PlayBackActivity activity = open(next);

        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.playback_progress_sb).getVisibility());
    }

    /** The playback controls: 4x speed shows its label, the play button pauses and plays again. */
    @Test
    public void speedAndPauseControls() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());

        activity.findViewById(R.id.tv_speed_4x).performClick();
        assertEquals(FunSDK.TS("speed_fast_play") + "4x", ((TextView) activity.findViewById(R.id.change_play_speed_tv)).getText().toString());
        ButtonCheck play = activity.findViewById(R.id.playback_stop);
        assertEquals(1, play.getBtnValue());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, play.getBtnValue());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, play.getBtnValue());
    }

    /** All records of the day are selected and downloaded: the task list opens and the service writes the clip. */
    @Test
    public void downloadsTheSelectedRecords() {
        SimulatedDevices.logIn();
        List<DownloadInfo> tasks = DataCenter.getInstance().getOrCreateDownloadList();
        tasks.clear();
        PlayBackActivity activity = open(Calendar.getInstance());

        activity.findViewById(R.id.playback_download_scr).performClick();
        activity.findViewById(R.id.edit_select).performClick();
        activity.findViewById(R.id.edit_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, tasks.size());

        Robolectric.buildService(VideoDownLoadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tasks.get(0).getDownloadState());
        assertTrue(new File(tasks.get(0).getFileName()).length() > 0);
    }

    /** One record checked in the list (the first row, 18:05, as the list shows the newest first) is the one downloaded. */
    @Test
    public void downloadsTheCheckedRow() {
        SimulatedDevices.logIn();
        List<DownloadInfo> tasks = DataCenter.getInstance().getOrCreateDownloadList();
        tasks.clear();
        PlayBackActivity activity = open(Calendar.getInstance());

        activity.findViewById(R.id.playback_download_scr).performClick();
        activity.playbackListView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        activity.playbackListView.layout(0, 0, 720, 1200);
        activity.playbackListView.getChildAt(0).findViewById(R.id.rl_video_item).performClick();
        activity.findViewById(R.id.edit_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tasks.size());
        assertEquals(18 * 3600 + 5 * 60, ((com.lib.sdk.struct.H264_DVR_FILE_DATA) tasks.get(0).obj).getLongStartTime());
    }

    /**
     * The record types filter the day's list and the ruler's marks (Front door's 12:30 recording is an alarm one, 08:00 and
     * 18:05 normal ones); the last checked type cannot be unchecked (Cancel_Tip).
     */
    @Test
    public void recordTypeFilterKeepsOneType() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());
        CheckBox alarm = activity.findViewById(R.id.record_alarm);
        CheckBox regular = activity.findViewById(R.id.record_regular);
        alarm.performClick();
        assertFalse(alarm.isChecked());
        listsAndMarks(activity, 2, true, false);
        alarm.performClick();
        listsAndMarks(activity, 3, true, true);
        regular.performClick();
        listsAndMarks(activity, 1, false, true);

        alarm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(FunSDK.TS("Cancel_Tip"), ShadowToast.getTextOfLatestToast());
        assertTrue(alarm.isChecked());
    }

    /** Two type changes in a row: the second search still gets its answer, and the search's SDK handle is released after it. */
    @Test
    public void searchHandleReleasedAfterTheLastAnswer() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());
        CheckBox alarm = activity.findViewById(R.id.record_alarm);
        alarm.performClick();
        alarm.performClick();
        listsAndMarks(activity, 3, true, true);
        app.allavan.FileSearchTask task = activity.timeFragment.fileManager.searcher;
        assertNotEquals(task.userId, FunSDK.GetId(task.userId, task));
    }

    private static void listsAndMarks(PlayBackActivity activity, int records, boolean normalMarked, boolean alarmMarked) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(records, activity.playbackListView.getAdapter().getCount());
        assertEquals(normalMarked, DataCenter.getInstance().getTimeSwitches().get(8 * 60 + 10));
        assertEquals(alarmMarked, DataCenter.getInstance().getTimeSwitches().get(12 * 60 + 35));
    }

    /** Where the ruler stops, it snaps to the nearest recorded minute (the end of 08:00-08:20 from 10:00, 12:30 from 12:00). */
    @Test
    public void rulerSnapsToTheNearestRecordedMinute() {
        SimulatedDevices.logIn();
        PlayBackByTimeFragment ruler = open(Calendar.getInstance()).timeFragment;
        ruler.timeState.firstIndex = 10 * 60;
        assertTrue(ruler.moveToNearestRecord());
        assertEquals(8 * 60 + 21, ruler.timeState.firstIndex); // the last two-minute cell of the 08:00-08:20 record
        ruler.timeState.firstIndex = 12 * 60;
        assertTrue(ruler.moveToNearestRecord());
        assertEquals(12 * 60 + 30, ruler.timeState.firstIndex);
    }

    /** A tap on the ruler's 12:00 hour goes to the first recording in it, 12:30:00. */
    @Test
    public void rulerTapGoesToTheFirstRecordingOfTheHour() {
        SimulatedDevices.logIn();
        PlayBackByTimeFragment ruler = open(Calendar.getInstance()).timeFragment;
        androidx.recyclerview.widget.RecyclerView slots = ruler.getView().findViewById(R.id.xmrecycleView);
        int hour12 = 12 + ruler.timeState.paddingSlots / 2;
        slots.scrollToPosition(hour12);
        slots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 1080, 200);
        slots.findViewHolderForAdapterPosition(hour12).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12 * 3600 + 30 * 60, ruler.getCurrentTimeMinutes());
    }

    /** Snapshot (file saved, notice shown), clip refused before the minimum time, sound on/off, full screen turns landscape. */
    @Test
    public void snapshotClipSoundAndFullScreen() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());

        activity.findViewById(R.id.playback_takephoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_show_notice_message).getVisibility());
        assertTrue(new File(activity.lastFilePath).length() > 0);

        activity.findViewById(R.id.playback_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.playController.isRecording());
        activity.findViewById(R.id.playback_montage).performClick();
        assertEquals(FunSDK.TS("Minimum_recording_time"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.playController.isRecording());

        ButtonCheck voice = activity.findViewById(R.id.playback_voice);
        boolean soundOn = activity.playController.isSoundOn();
        voice.performClick();
        assertEquals(!soundOn, activity.playController.isSoundOn());

        activity.findViewById(R.id.bc_playback_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** The settings icon opens the camera's settings hub for the played device. */
    @Test
    public void settingsIconOpensTheDeviceSettings() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(null);
        PlayBackActivity activity = open(Calendar.getInstance());
        activity.findViewById(R.id.iv_playback_title_bar_set).performClick();
        assertEquals(DevSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SimulatedDevices.FRONT_DOOR, DataCenter.getInstance().getDeviceId());
    }

    /** The ruler's buy-service link opens the cloud-storage page for the current device (set when its row was opened). */
    @Test
    public void buyServiceOpensTheCloudPage() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        PlayBackActivity activity = open(Calendar.getInstance());
        activity.timeFragment.getView().findViewById(R.id.tv_buy_service).performClick();
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals("xmc.css", cloud.getStringExtra("goodsType"));
        assertEquals(SimulatedDevices.FRONT_DOOR, cloud.getStringExtra("devId"));
    }

    /** A refused device password asks for it; the right one is kept and the day's records are listed. */
    @Test
    public void wrongPasswordAskedAgainThenPlays() {
        SimulatedDevices.logIn();
        FunSDK.DevSetLocalPwd(SimulatedDevices.GARDEN, "admin", "wrong");
        Calendar today = Calendar.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("devId", SimulatedDevices.GARDEN).putExtra("cloudState", 0)
                .putExtra("year", today.get(Calendar.YEAR)).putExtra("month", today.get(Calendar.MONTH)).putExtra("day", today.get(Calendar.DATE));
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(FunSDK.TS("input_device_psd"), shadowOf(dialog).getTitle().toString());
        EditText password = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        password.setText("garden123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.playbackListView.getAdapter().getCount());
    }

    /** Full screen in day playback: after the turn to landscape the time ruler and its indicator stay laid out in their bar. */
    @Test
    public void fullScreenSurvivesTheTurn() {
        SimulatedDevices.logIn();
        org.robolectric.android.controller.ActivityController<PlayBackActivity> playback = start(Calendar.getInstance());
        playback.get().findViewById(R.id.bc_playback_full).performClick();
        android.content.res.Configuration land = new android.content.res.Configuration(playback.get().getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        playback.configurationChange(land);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = playback.get().getWindow().getDecorView(); // the video takes the height that full screen gives its frame
        screen.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        assertEquals(playback.get().wndLayoutParams.height, playback.get().wndViewsLayout.getMeasuredHeight());
        View ruler = playback.get().findViewById(R.id.xmrecycleView);
        ((View) ruler.getParent()).measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
        assertEquals(playback.get().timeFragment.centerOffset,
                ((ViewGroup.MarginLayoutParams) playback.get().findViewById(R.id.iv_indicate).getLayoutParams()).leftMargin);
    }

    /** A tap halfway along the progress bar plays the record from its middle. */
    @Test
    public void progressBarTapSeeks() {
        SimulatedDevices.logIn();
        SeekBar bar = open(Calendar.getInstance()).findViewById(R.id.playback_progress_sb);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50, bar.getProgress());
    }
}
