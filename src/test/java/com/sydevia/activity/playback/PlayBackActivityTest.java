package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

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
}
