/*
 * Hosts MediaFragment in a bare FragmentActivity to check the local album against files written
 * straight into the media folders. Each test first empties the snapshot and clip folders, writes
 * small files under SN's folders, then attaches the fragment with commitNow and idles the main
 * looper so its loading runs. The first test checks the picture and clip counts, that a picture
 * opens the viewer, and the day picker's mark for today. The second checks edit mode's delete:
 * refused with no selection, and after select-all and confirm the files are gone and the empty
 * view shows.
 */
package com.sydevia.fragment.mediafragment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.widget.LocalMediaChooseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {
    private static final String SN = "8d3f2a91c4e7b650";

    /**
     * Deletes a folder's contents depth first but leaves the folder itself; listFiles gives null
     * for a plain file or a missing folder, which is treated as empty, so the recursion stops at
     * files.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            clear(file);
            file.delete();
        }
    }

    /**
     * Each file is eight zero bytes; the album only needs the file to exist under its name.
     */
    private static void write(String dir, String name) throws IOException {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[8]);
        }
    }

    /** The local album lists a device's pictures and clips of the day; a picture opens in the viewer. */
    @Test
    public void listsPicturesAndClipsAndOpensAPicture() throws IOException {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        // Both roots are emptied so the counts below see only the files written in this test.
        clear(new File(MyApplication.getSnapshotDir()));
        clear(new File(MyApplication.getVideoRecordDir()));
        write(MyApplication.getSnapshotDirFor(SN), "snap.jpg");
        write(MyApplication.getVideoRecordDirFor(SN), "clip.mp4");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFragment fragment = new MediaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fragment.picAdapter.getItemCount());
        assertEquals(1, fragment.recordAdapter.getItemCount());
        // With no real screen, the RecyclerView must be measured and laid out (here 1080 by 1920)
        // before a view holder for position 0 exists to be clicked.
        fragment.picRecycler.measure(0, 0);
        fragment.picRecycler.layout(0, 0, 1080, 1920);
        fragment.picRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), open.getComponent().getClassName());

        // the day picker marks (and so lets pick) the days that hold media
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Builds the picker's yyyyMMdd key; Calendar.MONTH counts from zero, so March is 2 and
        // becomes "03", and Locale.US keeps the digits ASCII.
        String day = String.format(java.util.Locale.US, "%04d%02d%02d",
                today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DATE));
        assertEquals(true, fragment.picChooseView.calendarSchemes.containsKey(day));
        // and still after a tap on the all-devices row of the device popup
        LocalMediaChooseView chooser = fragment.picChooseView;
        // Row 0 of the device popup is the all-devices row; the day's mark must survive that
        // choice.
        chooser.macAdapter.getView(0, null, chooser.macListView).findViewById(R.id.lsi_choose_mac).performClick();
        assertEquals(true, chooser.calendarSchemes.containsKey(day));
    }

    /** In edit mode a delete needs a selection; all pictures selected and confirmed are deleted from the folder. */
    @Test
    public void deletesSelectedPicturesAfterConfirm() throws IOException {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        clear(new File(MyApplication.getSnapshotDir()));
        clear(new File(MyApplication.getVideoRecordDir()));
        write(MyApplication.getSnapshotDirFor(SN), "one.jpg");
        write(MyApplication.getSnapshotDirFor(SN), "two.jpg");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFragment fragment = new MediaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.picAdapter.getItemCount());

        // The title bar's right button switches the album into edit mode, which shows the select
        // and delete buttons.
        fragment.titleBar.getRightBtn().performClick();
        fragment.getView().findViewById(R.id.edit_delete).performClick();
        // With nothing checked, delete only shows this toast and opens no dialog.
        assertEquals(FunSDK.TS("delete_failed_no_item_checked"), ShadowToast.getTextOfLatestToast());
        fragment.getView().findViewById(R.id.edit_select).performClick();
        fragment.getView().findViewById(R.id.edit_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete the adapter is empty, the file is gone from the folder and the empty
        // view is visible.
        assertEquals(0, fragment.picAdapter.getItemCount());
        assertFalse(new File(MyApplication.getSnapshotDirFor(SN), "one.jpg").exists());
        assertEquals(View.VISIBLE, fragment.picEmptyView.getVisibility());
    }
}
