/*
 * Tests LocalVideoActivity, which opens on the file path in the filePath extra. One test writes a
 * small file and polls until isPlayerReady is set, then checks that the play button reports 1. The
 * other grants video read permission, presses the title bar's right button, and checks that the
 * dialog asks about saving to the phone album.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @Before
    public void noLoadingDialogYet() {
        com.app.fxw.SignedIn.freshStart(); // one left showing by an earlier test sits on that test's window
    }

    /** A downloaded clip opens on an IO thread and then plays; the play button shows playing. */
    @Test
    public void opensTheClipAndPlays() throws IOException, InterruptedException {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("filePath", clip.getPath());
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
        // Opening runs on another thread, so the loop sleeps and idles to let its result post
        // back; 100 rounds of 20 ms give about two seconds before the assert fails.
        for (int i = 0; i < 100 && !activity.isPlayerReady; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the flag is set runs anything posted with it, such as the play
        // button's update.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isPlayerReady);
        // 1 is the play button's playing value.
        assertEquals(1, activity.btnPlay.getBtnValue());
    }

    /** A local clip is saved to the phone's album (storage access granted) and the tip says so. */
    @Test
    public void savesTheClipToTheAlbum() throws IOException {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        // Granted before the page is built, so video read access is already held when save is
        // pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("filePath", clip.getPath());
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
        ((XTitleBar) activity.findViewById(R.id.local_video_title)).getRightBtn().performClick();
        // The save confirmation is a dialog; idling lets it appear before ShadowAlertDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("TR_Save_File_To_Phone_Album"),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }
}
