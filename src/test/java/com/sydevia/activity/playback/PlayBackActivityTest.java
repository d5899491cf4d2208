package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    private static PlayBackActivity open(Calendar day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR)
                .putExtra("cloudState", 0)
                .putExtra("year", day.get(Calendar.YEAR))
                .putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DATE));
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Job: the record popup opens a day's playback; the day's recordings fill the record list and the progress bar shows. */
    @Test
    public void playsTheRecordingsOfTheDay() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_progress_sb).getVisibility());
        assertEquals(3, activity.playbackListView.getAdapter().getCount());
        assertNotEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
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

    /** Job: the playback controls: 4x speed shows its label, the play button pauses and plays again. */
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

    /** Job: all records of the day are selected and downloaded: the task list opens and the service writes the clip. */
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

    /** Job: the record types filter the day's search; the last checked type cannot be unchecked (Cancel_Tip). */
    @Test
    public void recordTypeFilterKeepsOneType() {
        SimulatedDevices.logIn();
        PlayBackActivity activity = open(Calendar.getInstance());
        CheckBox alarm = activity.findViewById(R.id.record_alarm);
        CheckBox regular = activity.findViewById(R.id.record_regular);
        alarm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alarm.isChecked());
        assertEquals(3, activity.playbackListView.getAdapter().getCount());

        regular.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(FunSDK.TS("Cancel_Tip"), ShadowToast.getTextOfLatestToast());
        assertTrue(regular.isChecked());
    }

    /** Job: where the ruler stops, it snaps to the nearest recorded minute (the end of 08:00-08:20 from 10:00, 12:30 from 12:00). */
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
}
