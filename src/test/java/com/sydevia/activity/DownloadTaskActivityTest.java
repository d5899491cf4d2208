/*
 * Fills DataCenter's shared download list with three tasks, opens DownloadTaskActivity over it,
 * and taps each row's control button to check how the screen handles each task state. The list
 * object is shared, so state changes the activity makes are read back from the same entries. Row
 * positions 0, 1 and 2 follow the order the tasks were added. tapControl drains the main looper
 * after each tap, so the started activity, toast or service intent is recorded before the next
 * assertion.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskActivityTest {

    /**
     * Every task uses the same serial, with only the file name and download state set. Here 3
     * marks a finished task and 2 a running one.
     */
    private static DownloadInfo<Object> task(String fileName, int state) {
        DownloadInfo<Object> info = new DownloadInfo<>(0, "8d3f2a91c4e7b650", null);
        info.setFileName(fileName);
        info.setDownloadState(state);
        return info;
    }

    /**
     * Looks up the bound view holder at the adapter position, which returns one only for rows that
     * are laid out.
     */
    private static void tapControl(DownloadTaskActivity activity, int position) {
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.iv_download_ctrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finished clip opens in the player, a missing one gets a toast, a running task pauses and restarts, and a deleted one leaves the list. */
    @Test
    public void opensPausesAndDeletesTasks() throws IOException {
        // A real 16-byte file in the app's files directory. The finished task at position 0 points
        // at a file that exists, while gone.fvideo at position 1 does not.
        File done = new File(RuntimeEnvironment.getApplication().getFilesDir(), "front.fvideo");
        try (FileOutputStream out = new FileOutputStream(done)) {
            out.write(new byte[16]);
        }
        List<DownloadInfo> list = DataCenter.getInstance().getOrCreateDownloadList();
        // Cleared first because the list is reached through DataCenter and may already hold
        // entries.
        list.clear();
        list.add(task(done.getPath(), 3));
        list.add(task(new File(done.getParent(), "gone.fvideo").getPath(), 3));
        list.add(task(new File(done.getParent(), "running.fvideo").getPath(), 2));
        DownloadTaskActivity activity = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        tapControl(activity, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(done.getPath(), open.getStringExtra("filePath"));

        tapControl(activity, 1);
        assertEquals(FunSDK.TS("File_Not_Exist"), ShadowToast.getTextOfLatestToast());

        // Tapping the running task (state 2) moves it to 4 and sends the service an intent with
        // "download_stop" set.
        tapControl(activity, 2);
        assertEquals(4, list.get(2).getDownloadState());
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals(VideoDownLoadService.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("download_stop", false));

        // Tapping the task again, now in state 4, moves it to -1. The service is started again
        // with the task itself in "download_info", matched here by file name.
        tapControl(activity, 2);
        assertEquals(-1, list.get(2).getDownloadState());
        Intent restart = shadowOf(activity).getNextStartedService();
        assertFalse(restart.getBooleanExtra("download_stop", false));
        assertEquals(list.get(2).getFileName(), ((DownloadInfo) restart.getSerializableExtra("download_info")).getFileName());

        // Deleting position 1, the missing clip, shrinks the shared list from 3 entries to 2.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btDelete).performClick();
        assertEquals(2, list.size());
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
    }
}
