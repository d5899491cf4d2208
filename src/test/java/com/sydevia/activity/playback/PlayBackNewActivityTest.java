package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.fxw.R;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayBackNewActivityTest {

    /** Opened as live view's "local playback" opens it, for the Front door camera of a signed-in account. */
    private static PlayBackNewActivity open() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackNewActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR)
                .putExtra("cloudState", 0)
                .putExtra("is_activity_destroy_sleep_dev", false);
        PlayBackNewActivity activity = Robolectric.buildActivity(PlayBackNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Job: "local playback" from live view opens the split-window playback of today, its records listed. */
    @Test
    public void listsTheRecordingsOfToday() {
        PlayBackNewActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_progress_sb).getVisibility());
        assertEquals(3, activity.fileListView.getAdapter().getCount());
    }

    /** Job: the split playback's snapshot is saved and its notice shown. */
    @Test
    public void snapshotSavedAndNoticeShown() {
        PlayBackNewActivity activity = open();

        activity.findViewById(R.id.playback_takephoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_show_notice_message).getVisibility());
        assertTrue(new File(activity.cachedTimeText).length() > 0);
    }
}
