/*
 * Opens LocalPlayVideoActivity with no extras, then checks the video view's URI, that playback has
 * started, and that the back image finishes the activity.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayVideoActivityTest {

    /** The bundled video (raw id 2131689491) plays, and the back image closes the page. */
    @Test
    public void theBundledVideoPlaysAndBackCloses() {
        LocalPlayVideoActivity activity = Robolectric.buildActivity(LocalPlayVideoActivity.class).setup().get();
        // The expected URI is written with the numeric id, so pinning R.raw.local_video to that id
        // keeps the string comparison meaningful.
        assertEquals(2131689491, R.raw.local_video);
        assertEquals("android.resource://" + activity.getPackageName() + "/2131689491",
                shadowOf(activity.videoView).getVideoURIString());
        assertTrue(activity.videoView.isPlaying());
        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
